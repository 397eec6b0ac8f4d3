/*
 * A list of result column descriptors (ResultSink) that adds typed lookups by position or name, a
 * case-insensitive search by table, alias, column name and label, filtering of hidden and pseudo
 * columns, and an ordering by catalog, schema, table and column name. The base list's generic
 * hooks (matches, valueFor, nameOf, compare, invalidIndex, invalidName) are overridden to cast
 * each item to ResultSink and forward to typed helpers, so the list must hold only ResultSink
 * items. The getters let ApiException from itemAt and itemNamed propagate, while findColumn and
 * indexOf turn any failure into null or -1.
 */
package ElveVex;

public class ColumnList extends NamedList {
   public ColumnList(ResultSink[] columns) {
      super(columns);
   }

   public ColumnList() {
      super(new ResultSink[0]);
   }

   /**
    * Every typed getter below follows this pattern: fetch the item by index or name through the
    * base list, cast it, and read one attribute, so a bad index or name surfaces as the base
    * list's ApiException.
    */
   public ResultSink getColumn(int index) throws ApiException {
      return (ResultSink)this.itemAt(index);
   }

   public ResultSink getColumn(String name) throws ApiException {
      return (ResultSink)this.itemNamed(name);
   }

   public int getColumnType(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getType();
   }

   public String getCatalogName(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getCatalogName();
   }

   public String getSchemaName(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getSchemaName();
   }

   public String getTableName(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getTableName();
   }

   public String getColumnName(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getColumnName();
   }

   public String getColumnName(String name) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).getColumnName();
   }

   public String getLabel(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getLabel();
   }

   public int getPrecision(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getPrecision();
   }

   public int getPrecision(String name) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).getPrecision();
   }

   public boolean isSigned(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).isSigned();
   }

   public boolean isCaseSensitive(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).isCaseSensitive();
   }

   public boolean isReadOnly(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).isReadOnly();
   }

   public boolean isReadOnly(String name) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).isReadOnly();
   }

   public boolean isWritable(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).isWritable();
   }

   public boolean isWritable(String name) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).isWritable();
   }

   public boolean isNullable(int index) throws ApiException {
      return ((ResultSink)this.itemAt(index)).isNullable();
   }

   public boolean isNullable(String name) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).isNullable();
   }

   /**
    * With no table or alias given, the search spans every table and compares names
    * case-insensitively.
    */
   public boolean hasColumn(String columnName, String columnLabel) {
      return this.findColumn(columnName, columnLabel) != null;
   }

   /**
    * The field name is compared case-insensitively against four known names; any other field name
    * yields the table name.
    */
   protected String fieldValue(ResultSink column, String field) {
      return StringUtil.equalsIgnoreCase("CatalogName", field) ? column.getCatalogName() : (StringUtil.equalsIgnoreCase("SchemaName", field) ? column.getSchemaName() : (StringUtil.equalsIgnoreCase("TableName", field) ? column.getTableName() : (StringUtil.equalsIgnoreCase("ColumnName", field) ? column.getColumnName() : column.getTableName())));
   }

   /**
    * Returns null both when no column matches and when itemAt fails for the found index.
    */
   public ResultSink findColumn(String columnName, String columnLabel) {
      int index = this.indexOf(columnName, columnLabel);

      try {
         return index > -1 ? (ResultSink)this.itemAt(index) : null;
      } catch (ApiException e) {
         return null;
      }
   }

   /**
    * Both shorter overloads pass null for the missing table name and alias, so the search is not
    * restricted to any table.
    */
   public int indexOf(String columnName, String columnLabel) {
      return this.indexOf(null, columnName, columnLabel);
   }

   public int indexOf(String tableAlias, String columnName, String columnLabel) {
      return this.indexOf(null, tableAlias, columnName, columnLabel);
   }

   /**
    * Matching by alias and by label is switched on only when the value is non-empty and differs
    * from the table name or column name. Example: indexOf(null, "t", "id", "ID") sets byAlias (the
    * alias differs from the null table name) but not byLabel ("ID" equals "id" ignoring case), so
    * the first column whose alias is "t" and whose column name is "id" wins. The first match in
    * list order is returned.
    */
   public int indexOf(String tableName, String tableAlias, String columnName, String columnLabel) {
      try {
         boolean byAlias = !StringUtil.isEmpty(tableAlias) && !tableAlias.equalsIgnoreCase(tableName);
         boolean byLabel = !StringUtil.isEmpty(columnLabel) && !columnLabel.equalsIgnoreCase(columnName);

         for(int i = 0; i < this.size(); ++i) {
            ResultSink column = (ResultSink)this.itemAt(i);
            if (!byAlias || tableAlias.equalsIgnoreCase(column.getTableAlias())) {
               // When matching by alias the table name is ignored; otherwise a null table name
               // accepts columns of any table.
               if (byAlias || tableName == null || tableName.equalsIgnoreCase(column.getTableName())) {
                  if (byLabel) {
                     if (columnLabel.equalsIgnoreCase(column.getLabel())) {
                        return i;
                     }
                  } else if (columnName != null && columnName.equalsIgnoreCase(column.getColumnName())) {
                     return i;
                  }
               }
            }
         }

         return -1;
      } catch (Exception e) {
         // Any failure, such as an item that is not a ResultSink, is reported as not found.
         return -1;
      }
   }

   /**
    * Builds a new array sized to the current items, in list order.
    */
   public ResultSink[] toArray() {
      return this.items.toArray(new ResultSink[this.items.size()]);
   }

   /**
    * Keeps list order. Hidden columns are dropped unless includeHidden is set, and a pseudo column
    * is kept only if pseudoFilter accepts its table and name, so pseudoFilter must be non-null
    * whenever a pseudo column reaches that check.
    */
   public ColumnList filter(String tableName, boolean includeHidden, PseudoColumnFilter pseudoFilter) throws Exception {
      ColumnList result = new ColumnList();

      for(int i = 0; i < this.items.size(); ++i) {
         ResultSink column = (ResultSink)this.items.get(i);
         if (includeHidden || !column.isHidden()) {
            // A missing or non-boolean IsPseudoColumn property counts as false.
            if (StringUtil.toBoolean(column.getProperty("IsPseudoColumn"), false)) {
               String table = column.getTableName();
               // A pseudo column with no table of its own is judged under the table name passed
               // in.
               if (table == null) {
                  table = tableName;
               }

               if (!pseudoFilter.accept(table, column.getColumnName())) {
                  continue;
               }
            }

            result.add(column);
         }
      }

      return result;
   }

   @Override
   public String getProperty(int index, String property) throws ApiException {
      return ((ResultSink)this.itemAt(index)).getProperty(property);
   }

   @Override
   public String getProperty(String name, String property) throws ApiException {
      return ((ResultSink)this.itemNamed(name)).getProperty(property);
   }

   /**
    * A null sink sorts before a non-null one and two nulls are equal; otherwise the first
    * differing of catalog, schema, table and column name decides, each compared with compareNames.
    */
   public int compareSinks(ResultSink first, ResultSink second) {
      int result;
      if (first != null) {
         if (second != null) {
            result = this.compareNames(first.getCatalogName(), second.getCatalogName());
            if (result != 0) {
               return result;
            }

            result = this.compareNames(first.getSchemaName(), second.getSchemaName());
            if (result != 0) {
               return result;
            }

            result = this.compareNames(first.getTableName(), second.getTableName());
            if (result != 0) {
               return result;
            }

            return this.compareNames(first.getColumnName(), second.getColumnName());
         }

         result = 1;
      } else if (second != null) {
         result = -1;
      } else {
         result = 0;
      }

      return result;
   }

   protected String columnName(ResultSink column) {
      return column.getColumnName();
   }

   @Override
   protected void invalidIndex(int index) throws ApiException {
      // Both branches throw; a non-empty list names the first column's table in the message.
      if (this.size() > 0) {
         throw ErrorFactory.create(ErrorType.CORE, "Invalid column index [{0}] for table '{1}'.", index, this.getTableName(0));
      } else {
         throw ErrorFactory.create(ErrorType.CORE, "Invalid column index [{0}]", index);
      }
   }

   @Override
   protected void invalidName(String name) throws ApiException {
      if (this.size() > 0) {
         throw ErrorFactory.create(ErrorType.CORE, "Invalid column name '{0}' for table '{1}'.", new Object[]{name, this.getTableName(0)});
      } else {
         throw ErrorFactory.create(ErrorType.CORE, "Invalid column name '{0}'.", new Object[]{name});
      }
   }

   protected boolean matchesFilter(ResultSink column, int filterType, String name, String value) {
      // 1001 skips hidden columns, 1002 skips pseudo columns
      if (filterType == 1001) {
         return !column.isHidden();
      } else if (filterType == 1002) {
         // If the property cannot be read, the column is treated as not passing the filter.
         try {
            return !StringUtil.toBoolean(column.getProperty("IsPseudoColumn"), false);
         } catch (Exception e) {
            return false;
         }
      } else {
         return super.matches(column, filterType, name, value);
      }
   }

   /**
    * Returns a new array of the same length and order; each element is copied by
    * ExtendedResultSink.copy when it is that subtype, so the extended copy logic is kept, and by
    * ResultSink.copy otherwise. A null array gives null.
    */
   public static ResultSink[] copyWith(ResultSink[] columns, int mode) {
      if (columns == null) {
         return null;
      } else {
         ResultSink[] copies = new ResultSink[columns.length];

         for(int i = 0; i < columns.length; ++i) {
            ResultSink column = columns[i];
            if (column instanceof ExtendedResultSink) {
               copies[i] = ExtendedResultSink.copy((ExtendedResultSink)column, mode);
            } else {
               copies[i] = ResultSink.copy(column, mode);
            }
         }

         return copies;
      }
   }

   /**
    * These overrides adapt the base list's Object-typed hooks to the ResultSink helpers; an item
    * of another type makes the cast throw ClassCastException.
    */
   @Override
   protected boolean matches(Object item, int filterType, String name, String value) {
      return this.matchesFilter((ResultSink)item, filterType, name, value);
   }

   @Override
   protected String valueFor(Object item, String field) {
      return this.fieldValue((ResultSink)item, field);
   }

   @Override
   protected String nameOf(Object item) {
      return this.columnName((ResultSink)item);
   }

   @Override
   public int compare(Object first, Object second) {
      return this.compareSinks((ResultSink)first, (ResultSink)second);
   }
}
