package ElveVex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MetaDataProxy implements ProxyAware, ResultSetMetaData {
    private final ResultSetMetaData delegate;

    public MetaDataProxy(ResultSetMetaData delegate) {
        this.delegate = delegate;
    }

    @Override
    public <T> T getImpl() {
        return (T) delegate;
    }

    @Override
    public boolean isProxyFor(Class<?> c) {
        return c.isInstance(delegate);
    }

    @Override
    public int getColumnCount() throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnCount();
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isAutoIncrement(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isAutoIncrement(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isCaseSensitive(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isCaseSensitive(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isSearchable(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isSearchable(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isCurrency(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isCurrency(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public int isNullable(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isNullable(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isSigned(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isSigned(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public int getColumnDisplaySize(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnDisplaySize(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getColumnLabel(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnLabel(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getColumnName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getSchemaName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getSchemaName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public int getPrecision(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getPrecision(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public int getScale(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getScale(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getTableName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getTableName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getCatalogName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getCatalogName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public int getColumnType(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnType(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getColumnTypeName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnTypeName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isReadOnly(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isReadOnly(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isWritable(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isWritable(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isDefinitelyWritable(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isDefinitelyWritable(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public String getColumnClassName(int i) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnClassName(i);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public <T> T unwrap(Class<T> aClass) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.unwrap(aClass);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }

    @Override
    public boolean isWrapperFor(Class<?> aClass) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isWrapperFor(aClass);
        } catch (Throwable t2) {
            t = t2;
            throw t2;
        } finally {
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        t.addSuppressed(t3);
                    }
                } else {
                    scope.close();
                }
            }
        }
    }
}
