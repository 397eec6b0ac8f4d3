/*
 * List of procedure metadata entries that plugs ProcedureInfo into MetadataList: the base list's
 * name lookup, filtering, property reads, comparison and error hooks are overridden to cast each
 * item to ProcedureInfo and read its catalog, schema, name or type. The throwInvalid overrides
 * supply the ApiException messages for bad indexes and names.
 */
package ElveVex;

public class ProcedureColumns extends MetadataList {
    public ProcedureColumns(ProcedureInfo[] procedureColumns) {
        super(procedureColumns);
    }

    public ProcedureColumns() {
        // Starts with no procedures.
        super(new ProcedureInfo[0]);
    }
    public String getCatalogNameAt(int index) throws ApiException {
        return ((ProcedureInfo)this.getItemAt(index)).getCatalogName();
    }

    public String getSchemaNameAt(int index) throws ApiException {
        return ((ProcedureInfo)this.getItemAt(index)).getSchemaName();
    }

    public String getProcedureNameAt(int index) throws ApiException {
        return ((ProcedureInfo)this.getItemAt(index)).getProcedureName();
    }

    public ProcedureInfo[] toArray() {
        // Copies the current items into a new array sized to the list.
        return items.toArray(new ProcedureInfo[items.size()]);
    }

    @Override
    public String getValue(int index, String column) throws ApiException {
        // Reads through ProcedureInfo.getValue rather than getColumnValue below, so the accepted
        // column names are whatever ProcedureInfo handles.
        return ((ProcedureInfo)this.getItemAt(index)).getValue(column);
    }
    @Override
    public String getValueByName(String name, String column) throws ApiException {
        return ((ProcedureInfo)this.getItemByName(name)).getValue(column);
    }

    /**
     * The four column names match ignoring case; any other name falls back to the procedure name,
     * so e.g. "Remarks" returns the name rather than failing.
     */
    protected String getColumnValue(ProcedureInfo procedure, String columnName) {
        if (StringUtils.equalsIgnoreCase("CatalogName", columnName))
            return procedure.getCatalogName();
        else if (StringUtils.equalsIgnoreCase("SchemaName", columnName))
            return procedure.getSchemaName();
        else if (StringUtils.equalsIgnoreCase("ProcedureName", columnName))
            return procedure.getProcedureName();
        else if (StringUtils.equalsIgnoreCase("ProcedureType", columnName))
            return procedure.getProcedureType();
        else
            return procedure.getProcedureName();
    }
    /**
     * Orders by catalog, then schema, then procedure name, each through compareNames; a null entry
     * sorts before any non-null one and two nulls compare equal.
     */
    public int compareColumns(ProcedureInfo first, ProcedureInfo second) {
        int result;
        if (first != null) {
            if (second != null) {
                result = this.compareNames(first.getCatalogName(), second.getCatalogName());
                if (result != 0) {
                    return result;
                } else {
                    result = this.compareNames(first.getSchemaName(), second.getSchemaName());
                    return result != 0 ? result : this.compareNames(first.getProcedureName(), second.getProcedureName());
                }
            } else {
                return 1;
            }
        } else if (second != null) {
            return -1;
        } else {
            return 0;
        }
    }

    protected String getProcedureName(ProcedureInfo procedure) {
        return procedure.getProcedureName();
    }

    @Override
    protected void throwInvalidIndex(int index) throws ApiException {
        throw ErrorFactory.create(ErrorType.CORE, "Invalid procedure index [{0}].", index);
    }

    @Override
    protected void throwInvalidName(String name) throws ApiException {
        throw ErrorFactory.create(ErrorType.CORE, "Invalid procedure name '{0}'", name);
    }

    protected boolean matches(ProcedureInfo procedure, int filterType, String name, String value) {
        // Filter type 1001 keeps only entries that are not functions and ignores name and value;
        // every other type goes to the base filter.
        return filterType == 1001 ? !procedure.isFunction() : super.matchesFilter(procedure, filterType, name, value);
    }

    @Override
    protected boolean matchesFilter(Object item, int filterType, String name, String value) {
        return this.matches((ProcedureInfo)item, filterType, name, value);
    }

    @Override
    protected String getPropertyValue(Object item, String propertyName) {
        return this.getColumnValue((ProcedureInfo)item, propertyName);
    }

    @Override
    protected String getItemName(Object item) {
        return this.getProcedureName((ProcedureInfo)item);
    }

    @Override
    public int compare(Object item1, Object item2) {
        return this.compareColumns((ProcedureInfo)item1, (ProcedureInfo)item2);
    }
}
