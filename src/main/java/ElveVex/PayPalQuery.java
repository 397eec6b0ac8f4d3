/*
 * Turns a parsed SQL query into request payloads for a remote API. It builds JSON bodies from
 * column mappings or filter parameters, and SOAP envelopes with credential headers.
 * initializeQuery first calls initialize, which loads settings, merges options, configures the
 * connection and reads the base URL. It then takes the query parameter and builds a PaypalSqlQuery
 * reader from the statement, schema, session and resolved table. The body builders read the fields
 * that these set, so one of the initialize methods must run before they are called.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;

public class PayPalQuery{
    private static final String[] fieldPaths = {"json/details/[1]/description","json/details/[1]/issue","json/message"};
    private static final String[] emptyFields = new String[0];
    public static String dateTimeFormat = "yyyy-MM-dd'T'HH:mm:ssZ";
    public static String dateTimeMillisFormat = "yyyy-MM-dd'T'HH:mm:ss.SSSZ";
    public static String dateFormat = "yyyy-MM-dd";
    public static String pathParameterKey = "OTHER:PATHPARAMETER";    
    public static String supportsParallelPaginationKey = "other:supportsParallelPagination";
    public static String supportsTimeBasedPaginationKey = "other:supportsTimeBasedLimitOffsetPagination";
    public static String nextPageUrlFromLinksKey = "other:getnextpageurlfromlinks";
    public static String pageSizeParamKey = "other:pagesizeparam";
    public static String pageParamKey = "other:pageparam";
    /**
     * Attribute read from each ResultSink in buildJsonMapping; a column without it is left out of
     * the JSON mapping.
     */
    public static String xpathKey = "other:xpath";
    public static String singleXpathKey = "other:singlexpath";
    public static String maxPageSizeKey = "other:maxpagesize";
    public static String filterableKey = "other:filterable";
    public static String fieldsKey = "other:fields";
    public static boolean defaultEnabled = false;
    public static int defaultPageSize = 1000;    
    private Session session;

    protected Settings properties = null;
    protected RequestContext connection = null;
    protected OperationContext context = null;
    protected PaypalSqlQuery reader = null;
    protected ParsedQuery query = null;
    protected String baseUrl = "";
    protected ColumnList schema = null;
    protected boolean skipEmptyDetails = true;
    
    /**
     * Settings are prepared before the context options are merged into them, and the connection is
     * configured after the merge so it sees the merged values; baseUrl is read last from the
     * resulting settings.
     */
    protected void initialize(OperationContext context) throws QueryException{
        this.context = context;
        this.properties = context.getSettings();
        StringUtils.prepareSettings(properties, fieldPaths, emptyFields);
        StringUtils.mergeOptions(context.getOptions(), properties, false);
        // The cast fails with ClassCastException if the context holds some other type under
        // "connection".
        this.connection = (RequestContext)context.getParameter("connection");
        ConnectionConfigurator.configure(context,properties,this.connection);
        baseUrl = properties.get("BaseUrl");
    }
    
    /**
     * Must run before the reader is used: it sets query, session, schema and reader, and a missing
     * query parameter fails here rather than later.
     */
    protected void initializeQuery(OperationContext context) throws QueryException{
        initialize(context);
        this.query = (ParsedQuery)context.getParameter("query");
        if(null != query){
            String tableName = query.getStatement().getTableName();
            session = query.getSession();
            // The schema is looked up by the statement's table name and passed to the reader
            // together with the table resolved through the connection.
            schema = QueryUtils.getSchema(context, tableName);
            this.reader = new PaypalSqlQuery(query.getStatement(), this.schema,this.session,QueryUtils.resolveTable(connection,tableName,true));
        }else{
           throw ErrorFactory.create(327682, ErrorType.DATA_SOURCE, "The SQL statement must not be empty." );
        }
    }

    /**
     * Maps each column's value to a JSON path; a column is skipped when it has no xpath attribute
     * or its value is null or empty. For example, a column with xpath "amount/value" and value
     * "10" is added at "/json/amount/value" with the type taken from its type name.
     */
    public String buildJsonMapping(ResultSink fields[], Settings values) throws QueryException {
        JsonBuilder json = new JsonBuilder();
        for (ResultSink f : fields) {
            if (StringUtils.isNullOrEmpty(f.getAttribute(xpathKey)) ) { continue; }
            if (StringUtils.isNullOrEmpty(values.get(f.getColumnName()))) { continue; }
            String value = values.get(f.getColumnName());
            String xpath = f.getAttribute(xpathKey);
            int type = QueryUtils.toDataType(f.getTypeName(), DataType.DEFAULT);
            // An "other:isArray" attribute of true overrides the type derived from the type name,
            // so the value is written as an array.
            if (StringUtils.toBoolean(f.getAttribute("other:isArray"), false)) {
                type = DataType.ARRAY;
            }
            json.add("/" + "json" + "/" + xpath, value, type);
        }
        return json.toString();
    }
    
    /**
     * Credentials are checked in the order User, Password, Signature, and the first one missing
     * throws before any body element is added.
     */
    protected String buildSoapBody(OperationContext context,ArrayList<PaypalSqlQuery.QueryParam> params,String table) throws QueryException{                 
        SoapEnvelopeBuilder envelope = new SoapEnvelopeBuilder(context);
        
        //Set namespaces
        envelope.addNamespace("xmlns:SOAP-ENV", "http://www.w3.org/2003/05/soap-envelope/");
        envelope.addNamespace("xmlns:SOAP-ENC", "http://schemas.xmlsoap.org/soap/encoding/");
        envelope.addNamespace("xmlns:ns1", "urn:ebay:apis:eBLBaseComponents");
        envelope.addNamespace("xmlns:ns2", "urn:ebay:api:PayPalAPI");
        // Parent header elements are added with empty values before their children, so each nested
        // path has an existing parent.
        envelope.addHeader("ns2:RequesterCredentials", "");
        envelope.addHeader("ns2:RequesterCredentials/ns1:Credentials", "");
        
        //Set Service credentials
        if(!StringUtils.isNullOrEmpty(this.properties.get("User")))
            envelope.addHeader("ns2:RequesterCredentials/ns1:Credentials/Username",this.properties.get("User"));
        else
            throw ErrorFactory.create(327683, ErrorType.DATA_SOURCE, "Connection parameter {0} is required", "User");
        
        if(!StringUtils.isNullOrEmpty(this.properties.get("Password")))
            envelope.addHeader("ns2:RequesterCredentials/ns1:Credentials/Password", this.properties.get("Password"));
        else
            throw ErrorFactory.create(327683, ErrorType.DATA_SOURCE, "Connection parameter {0} is required", "Password");
            
        if(!StringUtils.isNullOrEmpty(this.properties.get("Signature")))
            envelope.addHeader("ns2:RequesterCredentials/ns1:Credentials/Signature", this.properties.get("Signature"));
        else
            throw ErrorFactory.create(327683, ErrorType.DATA_SOURCE, "Connection parameter {0} is required", "Signature");
            
        // The operation elements come before the parameters, which are appended under the returned
        // prefix in list order.
        String bodyPath = this.addOperationElements(table, envelope);
        for(int i=0;i < params.size();i++){
            String name = params.get(i).name;
            String value = params.get(i).value;
            envelope.addBody(bodyPath + name, value);
        }
        
        return envelope.build();
    }
    
    /**
     * The table name is compared case-insensitively; "transactiondetails" and "transactionitems"
     * share one request, "balance" has its own, and every other name falls through to the
     * transaction search request. Each returned prefix ends in "/", so a parameter name "Foo" for
     * balance becomes "ns2:GetBalanceReq/ns2:GetBalanceRequest/Foo".
     */
    private String addOperationElements(String table, SoapEnvelopeBuilder envelope){
        if( StringUtils.equalsIgnoreCase(table, "transactiondetails")
            || StringUtils.equalsIgnoreCase(table, "transactionitems")){
            envelope.addBody("ns2:GetTransactionDetailsReq", "");
            envelope.addBody("ns2:GetTransactionDetailsReq/ns2:GetTransactionDetailsRequest", "");
            envelope.addBody("ns2:GetTransactionDetailsReq/ns2:GetTransactionDetailsRequest/ns1:Version", "78");
            return "ns2:GetTransactionDetailsReq/ns2:GetTransactionDetailsRequest/";
        }else if(StringUtils.equalsIgnoreCase(table, "balance")){
            envelope.addBody("ns2:GetBalanceReq", "");
            envelope.addBody("ns2:GetBalanceReq/ns2:GetBalanceRequest", "");
            envelope.addBody("ns2:GetBalanceReq/ns2:GetBalanceRequest/ns2:ReturnAllCurrencies", "1");
            envelope.addBody("ns2:GetBalanceReq/ns2:GetBalanceRequest/ns1:Version", "78");
            return "ns2:GetBalanceReq/ns2:GetBalanceRequest/";
        }
        envelope.addBody("ns2:TransactionSearchReq", "");
        envelope.addBody("ns2:TransactionSearchReq/ns2:TransactionSearchRequest", "");
        envelope.addBody("ns2:TransactionSearchReq/ns2:TransactionSearchRequest/ns1:Version", "78");
        return "ns2:TransactionSearchReq/ns2:TransactionSearchRequest/";
    }

    /**
     * The amount range is validated before anything is added, so an invalid filter set throws
     * without building a partial body. Hashtable enumeration does not follow insertion order, so
     * the filters are added in no fixed order.
     */
    protected String buildJsonBody(Hashtable<String, FilterParam> filters) throws QueryException {
        JsonBuilder json = new JsonBuilder();
        validateAmountRange(filters);
        Enumeration e = filters.keys();
        while (e.hasMoreElements()) {
            String key = (String)e.nextElement();
            FilterParam param = filters.get(key);
            
            String value = param.getValue();
            String xpath = param.getPath();
            int type = QueryUtils.toDataType(param.getColumn().getSqlType(), DataType.DEFAULT);
            // A column whose "other:filtertype" is "array" (any case) has its value wrapped in
            // brackets and typed ARRAY; for example "a,b" becomes "[a,b]".
            if (!StringUtils.isNullOrEmpty(param.getColumn().getAttribute("other:filtertype")) && StringUtils.equalsIgnoreCase(param.getColumn().getAttribute("other:filtertype"), "array")) {
                value = "[" + value + "]";
                type = DataType.ARRAY;
            } 
            json.add("/" + "json" + "/" + xpath, value, type);
        }

        return json.toString();
    }
    
    /*
    This method validates scenarios where amount range filter is applied:
        1.Upper range is missing value
        2.Lower range is missing value
        3.Upper range currency code is missing
    */
    protected void validateAmountRange(Hashtable<String, FilterParam> filters) throws QueryException {
        // Because && binds tighter than ||, this throws when exactly one of the upper and lower
        // range values is present. Both present or both absent pass this check.
        if(filters.containsKey("total_amount_range/upper_amount/value") && !filters.containsKey("total_amount_range/lower_amount/value") || 
           filters.containsKey("total_amount_range/lower_amount/value") && !filters.containsKey("total_amount_range/upper_amount/value"))
                throw ErrorFactory.create(393218, ErrorType.SQL, "Range is required to filter on {0} column.", "InvoiceAmount");
           
        // Only the upper bound is checked for a currency code; the error names the required filter
        // from the column's "other:requiredFilter" attribute.
        if(filters.containsKey("total_amount_range/upper_amount/value") && !filters.containsKey("total_amount_range/upper_amount/currency_code")){
            String column = filters.get("total_amount_range/upper_amount/value").getColumn().getName();
            String requiredFilter = filters.get("total_amount_range/upper_amount/value").getColumn().getAttribute("other:requiredFilter");
            throw ErrorFactory.create(393218, ErrorType.SQL, "{0} is required when filtering with {1}", requiredFilter, column);
        }
    }
}
