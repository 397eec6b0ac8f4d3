/*
 * Wraps a JDBC ResultSetMetaData so that each forwarded metadata call runs inside a ResourceScope.
 * The scope is opened just before the call and closed right after it, and the wrapped object's
 * answer is returned unchanged. Every forwarded method uses one pattern: open the scope, call the
 * delegate, remember any throwable, and in finally close the scope when open() returned one. If
 * the call threw, a failure while closing is attached to it as suppressed, so the caller sees the
 * original error. If the call succeeded, a close failure propagates in place of the result.
 * getImpl and isProxyFor answer about the wrapped object directly and open no scope.
 */
package ElveVex;

import java.sql.ResultSetMetaData;
import java.sql.SQLException;

public class MetaDataProxy implements ProxyAware, ResultSetMetaData {
    /**
     * The wrapped metadata, set once in the constructor and never replaced, so every forwarded
     * call reaches the same object.
     */
    private final ResultSetMetaData delegate;

    /**
     * No null check is made here. A null delegate only shows up on the first forwarded call, as a
     * NullPointerException raised inside the try, and the scope is still closed; getImpl then
     * returns null and isProxyFor returns false.
     */
    public MetaDataProxy(ResultSetMetaData delegate) {
        this.delegate = delegate;
    }

    /**
     * Hands back the wrapped object through an unchecked cast. Because of erasure, a wrong T is
     * not caught here; it surfaces as a ClassCastException where the caller assigns the result.
     */
    @Override
    public <T> T getImpl() {
        return (T) delegate;
    }

    /**
     * True only when the wrapped object itself is an instance of intf. Unlike isWrapperFor, this
     * does not ask the delegate anything and opens no scope; a null delegate gives false.
     */
    @Override
    public boolean isProxyFor(Class<?> intf) {
        return intf.isInstance(delegate);
    }

    @Override
    public int getColumnCount() throws SQLException {
        // The scope is opened before the try, so if ResourceScope.open() fails there is nothing to
        // close and the error reaches the caller directly.
        ResourceScope scope = ResourceScope.open();
        // Records the throwable from the forwarded call so that finally can tell a failed call
        // from a successful one.
        Throwable t = null;
        try {
            return delegate.getColumnCount();
        } catch (Throwable t2) {
            t = t2;
            // Catching Throwable and rethrowing it still compiles with only SQLException declared,
            // because the caught variable is effectively final and the try body can throw only
            // SQLException or unchecked types.
            throw t2;
        } finally {
            // open() may return null, and then there is nothing to close.
            if (scope != null) {
                if (t != null) {
                    try {
                        scope.close();
                    } catch (Throwable t3) {
                        // On the failure path a close error must not hide the call's own error. A
                        // driver SQLException plus a close failure therefore reaches the caller as
                        // that SQLException carrying one suppressed entry.
                        t.addSuppressed(t3);
                    }
                } else {
                    // On the success path a close failure is thrown as is, and the value already
                    // read from the delegate is discarded.
                    scope.close();
                }
            }
        }
    }

    /**
     * Column indexes follow JDBC numbering from 1. The index is passed through unchecked, so an
     * out-of-range value is reported by the wrapped metadata, and the scope is still closed on the
     * way out.
     */
    @Override
    public boolean isAutoIncrement(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isAutoIncrement(column);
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

    /**
     * Follows the same open, forward and close sequence as getColumnCount; the scope spans only
     * this single delegate call.
     */
    @Override
    public boolean isCaseSensitive(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isCaseSensitive(column);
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

    /**
     * Nothing is cached by the proxy, so repeated calls for the same column each open and close a
     * fresh scope.
     */
    @Override
    public boolean isSearchable(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isSearchable(column);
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

    /**
     * The boolean comes straight from the delegate, with the same close-and-suppress handling as
     * the other metadata calls.
     */
    @Override
    public boolean isCurrency(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isCurrency(column);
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

    /**
     * Returns the delegate's int code unchanged rather than a boolean: one of columnNoNulls,
     * columnNullable or columnNullableUnknown from ResultSetMetaData.
     */
    @Override
    public int isNullable(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isNullable(column);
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

    /**
     * Passed through as reported by the delegate; the proxy adds no type-based interpretation of
     * its own.
     */
    @Override
    public boolean isSigned(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isSigned(column);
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

    /**
     * The width in characters as reported by the delegate; the proxy does not adjust it.
     */
    @Override
    public int getColumnDisplaySize(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnDisplaySize(column);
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

    /**
     * The label is the SQL AS alias when one is present and otherwise the column name; the proxy
     * passes on whichever string the delegate returns.
     */
    @Override
    public String getColumnLabel(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnLabel(column);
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

    /**
     * Unlike getColumnLabel, this gives the underlying column name even when the query uses an
     * alias, again exactly as the delegate reports it.
     */
    @Override
    public String getColumnName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnName(column);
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

    /**
     * JDBC uses an empty string when a schema does not apply, and the proxy forwards that string
     * as it is.
     */
    @Override
    public String getSchemaName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getSchemaName(column);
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

    /**
     * For a DECIMAL(10,2) column the precision is 10; this value and the scale are both forwarded
     * unchanged.
     */
    @Override
    public int getPrecision(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getPrecision(column);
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

    /**
     * For the same DECIMAL(10,2) column the scale is 2, the number of digits after the decimal
     * point.
     */
    @Override
    public int getScale(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getScale(column);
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

    /**
     * Like the schema and catalog lookups, this may yield an empty string for a computed column,
     * and the proxy forwards it.
     */
    @Override
    public String getTableName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getTableName(column);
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

    /**
     * Follows the same scoped forwarding as getSchemaName and getTableName, including the
     * empty-string convention.
     */
    @Override
    public String getCatalogName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getCatalogName(column);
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

    /**
     * Returns a java.sql.Types code for callers to compare against those constants; no mapping
     * happens here.
     */
    @Override
    public int getColumnType(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnType(column);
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

    /**
     * Returns the database-specific type name, which can differ from the generic code that
     * getColumnType gives.
     */
    @Override
    public String getColumnTypeName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnTypeName(column);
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

    /**
     * Each of the three writability questions is forwarded separately, so each one opens and
     * closes its own scope.
     */
    @Override
    public boolean isReadOnly(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isReadOnly(column);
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

    /**
     * Reports whether a write might succeed; it says nothing about whether a write is certain to
     * succeed.
     */
    @Override
    public boolean isWritable(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isWritable(column);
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

    /**
     * The stronger form of isWritable, answered by the delegate inside its own scope.
     */
    @Override
    public boolean isDefinitelyWritable(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isDefinitelyWritable(column);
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

    /**
     * Gives the fully qualified Java class name that getObject would produce for this column,
     * taken from the delegate.
     */
    @Override
    public String getColumnClassName(int column) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.getColumnClassName(column);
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

    /**
     * Forwarded like the metadata calls, so the answer comes from the wrapped object rather than
     * from this proxy's own type; getImpl and isProxyFor serve the proxy layer itself.
     */
    @Override
    public <T> T unwrap(Class<T> iface) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.unwrap(iface);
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

    /**
     * Forwarded and scoped, so it can differ from isProxyFor: this asks what the delegate wraps,
     * while isProxyFor asks what the delegate is.
     */
    @Override
    public boolean isWrapperFor(Class<?> iface) throws SQLException {
        ResourceScope scope = ResourceScope.open();
        Throwable t = null;
        try {
            return delegate.isWrapperFor(iface);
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
