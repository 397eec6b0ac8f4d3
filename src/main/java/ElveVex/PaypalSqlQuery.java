/*
 * Translates a parsed SQL statement into the parts of a REST request: an endpoint path,
 * query-string parameters and filter parameters. prepareStatement dispatches on the statement kind
 * and either collects input values or walks the WHERE clause, whose comparisons arrive in
 * visitComparison. Only then does it build the path from the collected path filters, so visiting
 * must come first. Each accepted comparison goes to one of three stores: the filters list for path
 * placeholders, the inherited filterParams table for filter-function fields, or the params table
 * that getQueryString and buildCriteria read. Many one-sided date and amount conditions are paired
 * with a default opposite bound, and the dateTime field is shared scratch state that the date
 * helpers change in place.
 */
package ElveVex;

import java.sql.Types;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

public class PaypalSqlQuery extends BaseQuery
{
    /**
     * A single outgoing parameter: its wire name, the column it came from, and its raw value,
     * which is only encoded later in getQueryString.
     */
    public class QueryParam
    {
        public String name = "";
        /**
         * Null for parameters made up by this class, such as date defaults, paging or the fixed
         * flags added per endpoint.
         */
        public ResultSink column = null;
        public String value = "";

        public QueryParam()
        {
        }

        /**
         * Stores the three values as given; callers often rename or rewrite name and value
         * afterwards, before the parameter is stored.
         */
        public QueryParam (String name, ResultSink column, String value)
        {
            this.name = name;
            this.column = column;
            this.value = value;
        }
    }

    /**
     * Values for path placeholders, kept in the order the WHERE clause yields them; buildEndpoint
     * copies this list and resolveRepeatXpath inspects it.
     */
    private List<Filter> filters = new ArrayList<Filter>();
    /**
     * Keyed by parameter name, holding QueryParam values, so a later put with the same name
     * replaces the earlier one.
     */
    private Hashtable params = new Hashtable();
    /**
     * Scratch date that the date branches parse into and then shift in place; addDateRangeFilter
     * reads whatever value the caller left here just before the call.
     */
    private DateTimeHelper dateTime = new DateTimeHelper();
    private String path = "";
    protected boolean useJson = false;
    /**
     * Set by prepareStatement and read by useDateRangeFilters and resolveRepeatXpath, so those two
     * give table-specific results only after prepareStatement has run.
     */
    private String tableName = "";
    private Session session;
    private SelectQuery statement;
    private int pageSize = 0;

    /**
     * Assigns columns and options to inherited fields; the no-argument constructor leaves them for
     * setColumns and setOptions, and options must be set before setPageSize or any endpoint lookup
     * reads it.
     */
    public PaypalSqlQuery(SelectQuery statement, ColumnList columns, Session session,
                        Options options){
        this.statement = statement;
        this.columns = columns;
        this.session = session;
        this.options = options;
    }

    public PaypalSqlQuery()
    {
    }

    @Override
    public void setColumns(ColumnList columns)
    {
        this.columns = columns;
    }

    /**
     * The page size is stored, and it is also sent as a query parameter only when the options name
     * a parameter key for it; otherwise it is kept here and nothing is added.
     */
    public void setPageSize(int pageSize)
    {
        this.pageSize = pageSize;
        if (!StringUtils.isNullOrEmpty(options.get(PayPalQuery.pageSizeParamKey)))
            addParameter(options.get(PayPalQuery.pageSizeParamKey), pageSize + "");
    }

    public String getPath()
    {
        return path;
    }

    /**
     * Joins every stored parameter as name=encoded value with ampersands; the order follows
     * Hashtable key enumeration, which is not insertion order. For params a=1 and b=2 the result
     * is either a=1&b=2 or b=2&a=1, and with no params it is empty.
     */
    public String getQueryString()
    {
        StringBuilder queryString = new StringBuilder();
        Enumeration queryParams = this.params.keys();

        while (queryParams.hasMoreElements()) {
            QueryParam param = (QueryParam)this.params.get(queryParams.nextElement());
            String value = param.name + "=" + StringUtils.encode(param.value);
            // Adds the separator only after the first pair, so no leading ampersand appears.
            queryString.append(queryString.length() == 0 ? value : "&" + value);
        }

        return queryString.toString();
    }

    @Override
    public void setOptions(Options options)
    {
        this.options = options;
    }

    public List<Filter> getFilters()
    {
        return this.filters;
    }

    /**
     * Returns all stored params first, in Hashtable enumeration order, then one QueryParam per
     * condition, taking index 0 as the name and index 1 as the value with no column. Duplicates
     * between the two sources are not merged.
     */
    public ArrayList<QueryParam> buildCriteria(ArrayList<String[]> conditions)
    {
        ArrayList<QueryParam> res = new ArrayList<QueryParam>();
        Enumeration queryParams = this.params.keys();

        while (queryParams.hasMoreElements()) {
            QueryParam param = (QueryParam)this.params.get(queryParams.nextElement());
            res.add(param);
        }

        for(int i=0; i<conditions.size(); i++)
        {
            res.add(new QueryParam(conditions.get(i)[0], null, conditions.get(i)[1]));
        }
        return res;
    }

    /**
     * Supplies a fixed earliest StartDate only when none was bound, so an explicit StartDate from
     * the query wins; the scratch dateTime is replaced as a side effect.
     */
    public void useSoapFilters()
        throws ApiException
    {
        if (!this.params.containsKey("StartDate")) {
            this.dateTime = DateTimeHelper.parse("1990-01-01T00:00:00Z");
            this.params.put("StartDate", new QueryParam("StartDate", null, this.dateTime.format(PayPalQuery.dateTimeFormat)));
        }
    }

    /**
     * Fills in missing date bounds without touching ones already bound. SubscriptionTransactions
     * gets a one-year window ending now in UTC. Other tables derive the missing side from the
     * given one with a one-month span, or use the last month up to now when neither is given; when
     * both are given nothing changes.
     */
    public void useDateRangeFilters()
        throws ApiException
    {
        boolean isSubscription = StringUtils.isEqual(this.tableName, "SubscriptionTransactions");

        if (isSubscription) {
            DateTimeHelper start = DateTimeHelper.now().toUtc();
            // The end is formatted before addYears changes start in place, so end stays at the
            // current time and start moves back one year.
            String end = start.format(PayPalQuery.dateTimeFormat);
            start.addYears(-1);
            if (!this.params.containsKey("start_time")) {
                this.params.put("start_time", new QueryParam("start_time", null, start.format(PayPalQuery.dateTimeFormat)));
            }
            if (!this.params.containsKey("end_time")) {
                this.params.put("end_time", new QueryParam("end_time", null, end));
            }
        }
        else {
            DateTimeHelper now = DateTimeHelper.now();
            // Captured before the last branch moves now back a month, so that branch can use the
            // unshifted time as end_date.
            String nowText = now.format(PayPalQuery.dateTimeFormat);
            if (this.params.containsKey("start_date") && !this.params.containsKey("end_date")) {
                DateTimeHelper date = DateTimeHelper.parse(((QueryParam)this.params.get("start_date")).value);
                // Rejects the request when now.difference(date, 3) is negative, which the message
                // describes as a start date later than the current time.
                if (now.difference(date, 3) < 0L) {
                    throw ErrorFactory.create(393220, ErrorType.SQL, "StartDate should be less than the current time to seconds.");
                }
                // Default end is one month after the given start; date is changed in place after
                // the check above used it.
                date.addMonths(1);
                this.params.put("end_date", new QueryParam("end_date", null, date.format(PayPalQuery.dateTimeFormat)));
            }
            else if (!this.params.containsKey("start_date") && this.params.containsKey("end_date")) {
                DateTimeHelper date =  DateTimeHelper.parse(((QueryParam)this.params.get("end_date")).value);
                // The derived start is one month before the given end, and it is this shifted
                // value that must not lie after the current time.
                date.addMonths(-1);
                if (now.difference(date, 3) < 0L) {
                    throw ErrorFactory.create(393220, ErrorType.SQL, "EndDate should be within a month from current time to seconds.");
                }
                this.params.put("start_date", new QueryParam("start_date", null, date.format(PayPalQuery.dateTimeFormat)));
            }
            else if (!this.params.containsKey("start_date") && !this.params.containsKey("end_date")) {
                now.addMonths(-1);
                this.params.put("start_date", new QueryParam("start_date", null, now.format(PayPalQuery.dateTimeFormat)));
                this.params.put("end_date", new QueryParam("end_date", null, nowText));
            }
        }
    }

    /**
     * Checks the given table for a non-empty start or end of the creation date range but writes
     * into this object's filterParams. When neither has a value, both a fixed early start and
     * endTime are written; otherwise only the end is set to endTime. Both entries use the
     * CreatedTime column.
     */
    public void applyStartDate(String endTime, Hashtable<String, FilterParam> filterParams)
        throws ApiException
    {
        FilterParam start = filterParams.get("creation_date_range/start"), end = filterParams.get("creation_date_range/end");
        if ((start == null || StringUtils.isNullOrEmpty(start.getValue())) && (end == null || StringUtils.isNullOrEmpty(end.getValue()))) {
            this.filterParams.put("creation_date_range/start", new FilterParam("creation_date_range/start", "1999-01-01T12:12:12Z", ComparisonOperator.EQUAL, this.columns.getColumn("CreatedTime")));
            this.filterParams.put("creation_date_range/end", new FilterParam("creation_date_range/end", endTime, ComparisonOperator.EQUAL, this.columns.getColumn("CreatedTime")));
        }
        else {
            this.filterParams.put("creation_date_range/end", new FilterParam("creation_date_range/end", endTime, ComparisonOperator.EQUAL, this.columns.getColumn("CreatedTime")));
        }
    }

    @Override
    public ColumnList getColumns()
    {
        return this.columns;
    }

    /**
     * For PayoutItems, batchIdOnly holds when the only path filter is payoutbatchid. A soap
     * protocol returns the operation unchanged. Otherwise JSON mode without batchIdOnly yields
     * just /json/, and every other case appends the operation to /json/.
     */
    public String resolveRepeatXpath(String operation, String protocol)
        throws ApiException
    {
        boolean batchIdOnly = false;
        if (StringUtils.isEqual(this.tableName, "PayoutItems")) {
            batchIdOnly = (this.filters.size() == 1 && StringUtils.isEqual(this.filters.get(0).name, "payoutbatchid"));
        }
        if (StringUtils.isEqual(protocol, "soap")) {
            return operation;
        }
        return this.useJson && !batchIdOnly ? "/json/" : "/json/" + operation;
    }

    /**
     * The first matching statement kind wins: profile statements apply paging and WHERE, value
     * statements bind their select list, delete statements do both binding and WHERE, and plain
     * FROM statements only walk WHERE. Anything else raises an unsupported-statement error before
     * any path is built.
     */
    public void prepareStatement(SelectQuery statement)
        throws ApiException
    {
        if (statement instanceof ProfileStatement) {
            applyOptions((PagedQuery)statement);
        } else if (statement instanceof ValuesStatement) {
            addInputParams(statement.getSelectList());
        } else if(statement instanceof DeleteStatement) {
            addInputParams(statement.getSelectList());
            visitWhere(statement.getWhere(), null, false);
        } else if (statement instanceof FromStatement) {
            visitWhere(statement.getWhere(), null, false);
        } else {
            throw ErrorFactory.create(327682, ErrorType.SQL, "The SQL statement '{0}' is not supported.");
        }
        // Must follow the visiting above, because the path placeholders are filled from filters
        // collected there; tableName is assigned afterwards, so endpointsFor works from its
        // argument, not the field.
        this.path = buildEndpoint(statement.getTableName());
        this.tableName = statement.getTableName();
    }

    /**
     * Each select-list item whose extracted text is non-empty becomes a param named by
     * resolveFieldName; items with empty text are skipped. DATE and TIMESTAMP values are reparsed
     * and reformatted to the common date-time format before being stored.
     */
    private void addInputParams(SelectList<QuerySpec> selectList) throws ApiException {
        for (QuerySpec querySpec : selectList) {
            FieldData currentField = new FieldData();
            QueryUtils.extract((SqlNode) querySpec.getExpression(), currentField);
            if (!StringUtils.isNullOrEmpty(currentField.text)) {
                QueryParam param = new QueryParam();
                param.column = columns.getColumn(querySpec.getColumnName());
                param.name = resolveFieldName(param.column);
                if (param.column.getDataType() == Types.DATE || param.column.getDataType() == Types.TIMESTAMP) {
                    dateTime = DateTimeHelper.fromString(currentField.text, false, true);
                    currentField.text = dateTime.format(PayPalQuery.dateTimeFormat);
                }
                param.value = currentField.text;
                params.put(param.name, param);
            }
        }
    }

    /**
     * Only a positive LIMIT sets the page size, so LIMIT 0 or no limit leaves paging to the
     * defaults; UserInfo also gets schema=openid. The WHERE clause is visited only when present.
     */
    private String applyOptions(PagedQuery statement)
            throws ApiException {
        String tableName = statement.getTableName();
        if (statement.getLimit() > 0) {
            setPageSize(statement.getLimit());
        }
        if (StringUtils.isEqual(tableName, "UserInfo"))
            addParameter("schema", "openid");
        if(statement.getWhere() != null)
        {
            visitWhere(statement.getWhere(), null, false);
        }
        return "";
    }

    protected void addParameter(String name, String value)
    {
        this.params.put(name, new QueryParam(name, null, value));
    }

    /**
     * Handles one WHERE comparison and reports whether it was consumed. Returning false early, for
     * non-range operators, comparisons directly under AND or OR, operators the column does not
     * list as supported, or unresolved operands, records no error. Only a resolved comparison that
     * fits none of the three routing branches below is logged in errors as a WHERE-clause problem.
     */
    @Override
    public boolean visitComparison(ComparisonOperator op, FieldData left, FieldData right, boolean leftFirst, Expression node)
    throws ApiException{
        boolean success = true;
        Comparison comparison = (Comparison)node;
        ComparisonOperator comparisonOperator = comparison.getOperator();
        if(!isRangeOperator(comparisonOperator))
            return false;
        if((comparison.getParent() instanceof AndExpression) ||(comparison.getParent() instanceof OrExpression))
            return false;
        if(!QueryUtils.supportsOperator(left.column.getProperty("other:supportedoperators"), comparisonOperator))
            return false;
        FieldData leftData = new FieldData();
        FieldData rightData = new FieldData();
        if (QueryUtils.resolveOperands(comparison, leftData, rightData, this.columns,
                comparisonOperator, "other:internalname")) {
            if (leftData.getKind() == QueryUtils.NodeKind.UNKNOWN || rightData.getKind() == QueryUtils.NodeKind.UNKNOWN)
                return false;
            // nothing to bind, the comparison is still accepted
            if (StringUtils.isNullOrEmpty(rightData.text) || leftData.column == null)
                return success;

            QueryParam param = new QueryParam();
            param.name = leftData.getValue();
            param.column = leftData.getColumn();
            param.value = rightData.getValue();

            // Once any bound column needs JSON, the whole query switches to JSON and the page-size
            // parameter, if present, is dropped from params.
            if (param.column.requiresJson())
                this.useJson = true;
            if ((this.useJson)
                    && (!StringUtils.isNullOrEmpty(this.options.get(PayPalQuery.pageSizeParamKey)))) {
                if (this.params.containsKey(this.options.get(PayPalQuery.pageSizeParamKey)))
                    this.params.remove(this.options.get(PayPalQuery.pageSizeParamKey));
            }
            // path parameters
            if (StringUtils.toBoolean(leftData.column.getProperty(PayPalQuery.pathParameterKey), false)) {
                if(leftData.column.getProperty("other:filtername") != null)
                    this.filters.add(new Filter(leftData.column.getProperty("other:filtername"),param.value));
                else
                    this.filters.add(new Filter(param.column.getName(),param.value));
                if(param.column.getProtocol().equals("SOAP"))
                {
                    if( leftData.column.getProperty("other:filtername") != null)
                        param.name = leftData.column.getProperty("other:filtername");
                    this.params.put(param.name, param);
                }
            }
            // filter-function fields
            else if (StringUtils.toBoolean(leftData.column.getProperty(PayPalQuery.filterableKey), false)) {
                String filterName = StringUtils.coalesce(leftData.column.getProperty("other:filtername"), leftData.column.getProperty("other:internalname"));
                int dataType = leftData.column.getDataType();
                if (((dataType == Types.TIMESTAMP) || (dataType == Types.DATE))) {
                    // addDateRangeFilter reads this freshly parsed value, so the parse has to come
                    // right before the call.
                    this.dateTime = DateTimeHelper.fromString(param.value, false, true);
                    addDateRangeFilter(comparisonOperator, param,dataType,filterName);
                } else if (StringUtils.contains(filterName, "range", true)) {
                    addRangeFilter(comparisonOperator, param, filterName, param.value);
                } else if ((!StringUtils.isNullOrEmpty(leftData.column.getProperty("other:filtertype"))) && (StringUtils.isEqual(leftData.column.getProperty("other:filtertype"), "array"))) {
                    param.value = "\"" + param.value + "\"";
                    param.name = filterName;
                } else {
                    param.name = filterName;
                }
                param.column = leftData.getColumn();
                FilterParam filterParam = new FilterParam(param.name, param.value, ComparisonOperator.EQUAL, param.column);
                // Only for Invoices is the real comparison operator kept on the filter; every
                // other table sends it as EQUAL.
                if (StringUtils.isEqual(this.options.getTableName(), "Invoices")) {
                    filterParam.setOperator(comparisonOperator.toString());
                }
                this.filterParams.put(param.name, filterParam);
            }
            // query-string parameters
            else if (param.column.getProtocol().equals("SOAP") || StringUtils.toBoolean(leftData.column.getProperty("filterParameter"), false)){
                int dataType = leftData.column.getDataType();
                if (((dataType == Types.TIMESTAMP) || (dataType == Types.DATE))) {
                    String startField = param.column.getProperty("other:startfield");
                    String endField = param.column.getProperty("other:endfield");
                    this.dateTime = DateTimeHelper.fromString(param.value, false, true);
                    // With a start/end field pair, a strict bound is made inclusive: on a DATE
                    // column, > D becomes startField = D plus one day and < D becomes endField = D
                    // minus one day, while TIMESTAMP shifts by one second. EQUAL sends the same
                    // instant as both start and end.
                    if ((startField != null) && (endField != null)) {
                        if ((comparisonOperator == ComparisonOperator.BIGGER) || (comparisonOperator == ComparisonOperator.BIGGER_EQUAL)) {
                            if ((comparisonOperator == ComparisonOperator.BIGGER) && (dataType == Types.DATE)) {
                                this.dateTime.addDays(1);
                            } else if (comparisonOperator == ComparisonOperator.BIGGER && dataType == Types.TIMESTAMP) {
                                this.dateTime.addSeconds(1);
                            }
                            param.column = null;
                            param.name = startField;
                        } else if ((comparisonOperator == ComparisonOperator.SMALLER) || (comparisonOperator == ComparisonOperator.SMALLER_EQUAL)) {
                            if ((comparisonOperator == ComparisonOperator.SMALLER) && (dataType == Types.DATE)) {
                                this.dateTime.addDays(-1);
                            } else if (comparisonOperator == ComparisonOperator.SMALLER && dataType == Types.TIMESTAMP) {
                                this.dateTime.addSeconds(-1);
                            }
                            param.column = null;
                            param.name = endField;
                        } else if (comparisonOperator == ComparisonOperator.EQUAL) {
                            String startTime = this.dateTime.format(PayPalQuery.dateTimeFormat);
                            this.params.put(startField, new QueryParam(startField, null, startTime));
                            param.column = null;
                            param.name = endField;
                        }
                    }
                    // param.column is nulled whenever the start/end pair was used, so the
                    // millisecond format applies only to disputes columns without that pair.
                    if ((param.column != null) && (StringUtils.isEqual(param.column.getTableName(), "disputes"))) {
                        param.value = this.dateTime.format(PayPalQuery.dateTimeMillisFormat);
                    } else {
                        param.value = this.dateTime.format(PayPalQuery.dateTimeFormat);
                    }
                    this.params.put(param.name, param);
                }
                else if (((StringUtils.isEqual(leftData.column.getTableName(), "TransactionReports")) || (StringUtils.isEqual(leftData.column.getTableName(), "TransactionReportsCartInfoItemDetails")) ||
                          (StringUtils.isEqual(leftData.column.getTableName(), "TransactionReportsIncentiveDetails"))) &&
                          (StringUtils.isEqual(leftData.text, "transaction_amount"))) {
                    // This relies on param being named transaction_amount, so that after the call
                    // both _start and _end entries exist. For example, amount > 10 stores start 11
                    // with end * and sends [11 TO *], while = 10 sends [10 TO 10].
                    addAmountRangeFilter(comparisonOperator, param);
                    this.filterParams.put(param.name, new FilterParam(param.name, param.value, ComparisonOperator.EQUAL, param.column));
                    StringBuilder amount = new StringBuilder();
                    amount.append("[").append(this.filterParams.get("transaction_amount_start").getDisplayValue()).append(" TO ").append(this.filterParams.get("transaction_amount_end").getDisplayValue()).append("]");
                    this.params.put("transaction_amount", new QueryParam("transaction_amount", null, amount.toString()));
                }
                else if ((StringUtils.toBoolean(param.column.getProperty("other:filterable"), true))) {
                    this.params.put(param.name, param);
                }
            } else {
                success = false;
            }
        }
        if(!success)
        {
            errors.add(new ErrorEntry(node, ErrorClause.Where));
        }
        return success;
    }

    /**
     * Works on a copy of filters, so building the path cannot alter the list that
     * resolveRepeatXpath later inspects.
     */
    private String buildEndpoint(String endpoint)
            throws ApiException {
        String[] endpoints = endpointsFor(endpoint);
        List<Filter> filterList = new ArrayList<Filter>();
        filterList.addAll(this.filters);
        return QueryUtils.buildPath(filterList, endpoints);
    }

    /**
     * Only EQUAL and the four ordering operators count; any other operator makes visitComparison
     * decline the comparison.
     */
    private boolean isRangeOperator(ComparisonOperator comparisonOperator) {
        return (comparisonOperator == ComparisonOperator.EQUAL) ||
                (comparisonOperator == ComparisonOperator.BIGGER) ||
                (comparisonOperator == ComparisonOperator.BIGGER_EQUAL) ||
                (comparisonOperator == ComparisonOperator.SMALLER) ||
                (comparisonOperator == ComparisonOperator.SMALLER_EQUAL);
    }

    /**
     * Precedence is other:postname, then other:xpath, then the column name; empty values fall
     * through. A column named Amount with xpath total and no postname yields total.
     */
    public String resolveFieldName(ResultSink column) {
        String fieldName = column.getName();
        String postName = column.getProperty("other:postname");
        String xpath = column.getProperty("other:xpath");
        if (!StringUtils.isNullOrEmpty(postName)) {
            fieldName = postName;
        } else if (!StringUtils.isNullOrEmpty(xpath)) {
            fieldName = xpath;
        }
        return fieldName;
    }

    /**
     * Maps a table name to path templates whose brace placeholders are filled from the path
     * filters by QueryUtils.buildPath; unknown names fall back to the generic v1 templates. Three
     * tables also add query parameters as a side effect: TransactionReports tables copy the
     * configured fields option, CryptoBalances sets include_crypto_currencies, and products sets
     * total_required.
     */
    private String[] endpointsFor(String endpoint) {
        if (StringUtils.isEqual(endpoint, "webhooks"))
            return new String[]{"v1/notifications/webhooks/{transactionId}", "v1/notifications/webhooks/{Id}", "v1/notifications/webhooks"};
        else if (StringUtils.isEqual(endpoint, "authorizationdetails"))
            return new String[]{"v2/payments/authorizations/{id}"};
        else if (StringUtils.isEqual(endpoint, "capturedetails"))
            return new String[]{"v2/payments/captures/{id}"};
        else if (StringUtils.isEqual(endpoint, "CreditCardDetails"))
            return new String[]{"v1/vault/credit-cards/{transactionId}", "v1/vault/credit-cards/{Id}", "v1/vault/credit-cards"};
        else if ((StringUtils.isEqual(endpoint, "disputes")) || (StringUtils.isEqual(endpoint, "disputetransactions")) || (StringUtils.isEqual(endpoint, "disputedetails")))
            return new String[]{"v1/customer/disputes", "v1/customer/disputes/{disputeid}"};
        else if (StringUtils.isEqual(endpoint, "Invoices"))
            return new String[]{"v2/invoicing/invoices/{id}", "v2/invoicing/search-invoices"};
        else if (StringUtils.isEqual(endpoint, "Notifications"))
            return new String[]{"v1/notifications/webhooks/{webhookid}/event-types/{transactionId}",
                                "v1/notifications/webhooks/{webhookid}/event-types/{Id}",
                                "v1/notifications/webhooks/{webhookid}/event-types"};
        else if (StringUtils.isEqual(endpoint, "OrderDetails"))
            return new String[]{"v2/checkout/orders/{id}"};
        else if (StringUtils.isEqual(endpoint, "Payments"))
            return new String[]{"v1/payments/payment", "v1/payments/payment/{id}"};
        else if (StringUtils.isEqual(endpoint, "PaymentTransactions"))
            return new String[]{"v1/payments/payment/{paymentid}"};
        else if (StringUtils.isEqual(endpoint, "RefundDetails"))
            return new String[]{"v2/payments/refunds/{id}"};
        else if (StringUtils.isEqual(endpoint, "SaleDetails"))
            return new String[]{"v1/payments/sale/{id}"};
        else if (StringUtils.isEqual(endpoint, "TransactionDetails") || StringUtils.isEqual(endpoint, "TransactionItems"))
            return new String[]{"v1/{transactionid}"};
        else if (StringUtils.isEqual(endpoint, "PayoutDetails"))
            return new String[]{"v1/payments/payouts/{payoutbatchid}"};
        else if (StringUtils.isEqual(endpoint, "PayoutItems"))
            return new String[]{"v1/payments/payouts-item/{payoutitemid}", "v1/payments/payouts/{payoutbatchid}"};
        else if (StringUtils.isEqual(endpoint, "OrderItems"))
            return new String[]{"v2/checkout/orders/{OrderId}"};
        else if (StringUtils.isEqual(endpoint, "Subscriptions"))
            return new String[]{"v1/billing/subscriptions/{Id}"};
        else if (StringUtils.isEqual(endpoint, "Plans"))
            return new String[]{"v1/billing/plans", "v1/billing/plans/{id}"};
        else if (StringUtils.isEqual(endpoint, "SubscriptionTransactions"))
            return new String[]{"v1/billing/subscriptions/{SubscriptionId}/transactions"};
        else if ((StringUtils.isEqual(endpoint, "TransactionReports")) || (StringUtils.isEqual(endpoint, "TransactionReportsCartInfoItemDetails")) || StringUtils.isEqual(endpoint, "TransactionReportsIncentiveDetails")) {
            if (!StringUtils.isNullOrEmpty(this.options.get(PayPalQuery.fieldsKey)))
                this.params.put("fields", new QueryParam("fields", null, this.options.get(PayPalQuery.fieldsKey)));
            return new String[]{"v1/reporting/transactions"};
        } else if (StringUtils.isEqual(endpoint, "Balances"))
            return new String[]{"v1/reporting/balances"};
        else if (StringUtils.isEqual(endpoint, "UserInfo"))
            return new String[]{"v1/identity/openidconnect/userinfo"};
        else if (StringUtils.isEqual(endpoint, "Users"))
            return new String[]{"v2/scim/Users", "v2/scim/Users/{id}"};
        else if (StringUtils.isEqual(endpoint, "PartnerReferrals"))
            return new String[]{"v2/customer/partner-referrals/{id}"};
        else if (StringUtils.isEqual(endpoint, "Templates"))
            return new String[]{"v2/invoicing/templates", "v2/invoicing/templates/{id}"};
        else if (StringUtils.isEqual(endpoint, "PaymentTokens"))
            return new String[]{"v3/vault/payment-tokens/{id}", "v3/vault/payment-tokens?customer_id={customerid}"};
        else if (StringUtils.isEqual(endpoint, "CryptoBalances")) {
            this.params.put("include_crypto_currencies", new QueryParam("include_crypto_currencies", null, "true"));
            return new String[]{"v1/reporting/balances"};
        } else if (StringUtils.isEqual(endpoint, "products")){
            this.params.put("total_required", new QueryParam("total_required", null, "true"));
            return new String[]{"v1/catalogs/products/{id}", "v1/catalogs/products"};
        }
        else if (StringUtils.isEqual(endpoint, "productdetails"))
            return new String[]{"v1/catalogs/products/{productid}"};
        else {
            return new String[]{"v1/{transactionId}", "v1/{Id}", "v1/"};
        }
    }

    /**
     * Expects dateTime already parsed from param.value. A lower bound sets the start entry and, if
     * no end exists yet, adds an end one month later, or the current time for Invoices. An upper
     * bound sets the end and, if no start exists, adds one a month earlier, or a fixed early date
     * for Invoices. EQUAL spans one day or one second.
     */
    private void addDateRangeFilter(ComparisonOperator comparisonOperator, QueryParam param, int dataType, String filterName)
    {
        String startField = param.column.getProperty("other:startfield");
        String endField = param.column.getProperty("other:endfield");
        String dateFormat = (dataType == Types.DATE) ? PayPalQuery.dateFormat : PayPalQuery.dateTimeFormat;
        String endValue = null;
        String startValue = null;
        boolean isInvoices = StringUtils.isEqual(this.options.getTableName(), "Invoices");
        // > moves the start forward one day for DATE or one second for TIMESTAMP, while >= keeps
        // it.
        if ((comparisonOperator == ComparisonOperator.BIGGER) || (comparisonOperator == ComparisonOperator.BIGGER_EQUAL)) {
            if ((comparisonOperator == ComparisonOperator.BIGGER) && (dataType == Types.DATE)) {
                this.dateTime.addDays(1);
            } else if (comparisonOperator == ComparisonOperator.BIGGER && dataType == Types.TIMESTAMP) {
                this.dateTime.addSeconds(1);
            }
            param.value = this.dateTime.format(dateFormat);
            param.name = filterName + "/" + startField;
            if (!this.filterParams.containsKey(filterName + "/" + endField)) {
                // The default end is counted from the already shifted start, so > D on a DATE
                // column gives an end of D plus one day plus one month.
                this.dateTime.addMonths(1);
                endValue = isInvoices ? DateTimeHelper.now().format(dateFormat) : this.dateTime.format(dateFormat);
                this.filterParams.put(filterName + "/" + endField, new FilterParam(filterName + "/" + endField, endValue, ComparisonOperator.EQUAL,  param.column));
            }
        } else if ((comparisonOperator == ComparisonOperator.SMALLER) || (comparisonOperator == ComparisonOperator.SMALLER_EQUAL)) {
            // Here <= is the case that moves forward a unit and < keeps the value, so the end is
            // sent one unit past the stated inclusive limit.
            if ((comparisonOperator == ComparisonOperator.SMALLER_EQUAL) && (dataType == Types.DATE)) {
                this.dateTime.addDays(1);
            } else if (comparisonOperator == ComparisonOperator.SMALLER_EQUAL && dataType == Types.TIMESTAMP) {
                this.dateTime.addSeconds(1);
            }
            param.value = this.dateTime.format(dateFormat);
            param.name = filterName + "/" + endField;
            if (!this.filterParams.containsKey(filterName + "/" + startField)) {
                this.dateTime.addMonths(-1);
                startValue = isInvoices ? "1999-01-01T12:12:12Z" : this.dateTime.format(dateFormat);
                this.filterParams.put(filterName + "/" + startField, new FilterParam(filterName + "/" + startField, startValue, ComparisonOperator.EQUAL,  param.column));
            }
        } else if (comparisonOperator == ComparisonOperator.EQUAL) {
            // The start is formatted before the shift, so EQUAL on a DATE column sends start D and
            // end D plus one day.
            startValue = this.dateTime.format(dateFormat);
            if (dataType == Types.DATE) {
                this.dateTime.addDays(1);
            } else if (dataType == Types.TIMESTAMP) {
                this.dateTime.addSeconds(1);
            }
            param.name = filterName + "/" + startField;
            param.value = startValue;
            endValue = this.dateTime.format(dateFormat);
            this.filterParams.put(filterName + "/" + endField, new FilterParam(filterName + "/" + endField, endValue, ComparisonOperator.EQUAL, param.column));
        }
    }

    /**
     * Only renames the param to the start or end sub-field; the value is not adjusted. EQUAL also
     * stores the same value as the end entry, so = 5 sends start 5 and end 5.
     */
    private void addRangeFilter(ComparisonOperator comparisonOperator, QueryParam param, String filterName, String value) throws ApiException {
        String startField = param.column.getProperty("other:startfield");
        String endField = param.column.getProperty("other:endfield");
        if ((comparisonOperator == ComparisonOperator.BIGGER) || (comparisonOperator == ComparisonOperator.BIGGER_EQUAL)) {
            param.name = filterName + "/" + startField;
        } else if ((comparisonOperator == ComparisonOperator.SMALLER) || (comparisonOperator == ComparisonOperator.SMALLER_EQUAL)) {
            param.name = filterName + "/" + endField;
        } else if (comparisonOperator == ComparisonOperator.EQUAL) {
            param.name = filterName + "/" + startField;
            this.filterParams.put(filterName + "/" + endField, new FilterParam(filterName + "/" + endField, value, ComparisonOperator.EQUAL, param.column));
        }
    }

    /**
     * Turns strict amount bounds into inclusive ones by adding or subtracting one after
     * StringUtils.toInt, with 0 as its fallback, and fills the missing opposite side with *. For
     * example, < 10 sends end 9 and, if no start exists yet, start *.
     */
    private void addAmountRangeFilter(ComparisonOperator comparisonOperator, QueryParam param) throws ApiException
    {
        if ((comparisonOperator == ComparisonOperator.BIGGER) || (comparisonOperator == ComparisonOperator.BIGGER_EQUAL)) {
            param.value = comparisonOperator == ComparisonOperator.BIGGER ? StringUtils.fromInt(StringUtils.toInt(param.value, 0) + 1) : param.value;
            param.name = param.name + "_start";
            if (!this.filterParams.containsKey("transaction_amount_end")) {
                this.filterParams.put("transaction_amount_end", new FilterParam("transaction_amount_end", "*", ComparisonOperator.EQUAL, param.column));
            }
        } else if ((comparisonOperator == ComparisonOperator.SMALLER) || (comparisonOperator == ComparisonOperator.SMALLER_EQUAL)) {
            param.value = comparisonOperator == ComparisonOperator.SMALLER ? StringUtils.fromInt(StringUtils.toInt(param.value, 0) - 1) : param.value;
            param.name = param.name + "_end";
            if (!this.filterParams.containsKey("transaction_amount_start"))
                this.filterParams.put("transaction_amount_start", new FilterParam("transaction_amount_start", "*", ComparisonOperator.EQUAL, param.column));
        } else if (comparisonOperator == ComparisonOperator.EQUAL) {
            // EQUAL reuses the value for both ends: the param becomes the end and an equal start
            // entry is stored.
            param.name = param.name + "_end";
            this.filterParams.put("transaction_amount_start", new FilterParam("transaction_amount_start", param.value, ComparisonOperator.EQUAL, param.column));
        }
    }

}
