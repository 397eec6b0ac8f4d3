/*
 * Runs a paged query against a web API and hands each response row back to the query context,
 * tracking where the next page starts. execute resolves options and page size, builds either a
 * SOAP POST body or a REST URL with the right paging parameters, records how each column maps to a
 * flattened response path, and starts the request with this object as the row callback. onRow then
 * decides the continuation for each row, either by asking the page provider for another page or by
 * writing a rows@next token into the row, and filters rows before emitting them. Paging state such
 * as pageIndex, pageOffset and nextRequested is shared between execute, onRow and
 * applyPagingParams.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.HashMap;

public class PagedTableSource extends PayPalQuery implements QueryHandler, RowHandler {
      /**
       * Pairs of column name and response path with "/" replaced by "_", filled once per column in
       * execute.
       */
      private ArrayList<PathMapping> pathMappings = new ArrayList<>();
      private boolean transactionDetails = false;
      private boolean transactions = false;
      private TransactionSearchHandler handler;
      private Options options = null;
      private String nextToken = null;
      private PageProvider pageProvider;
      /**
       * Fetch size from the statement; 0 means none was set, and a positive value takes precedence
       * over every other page size setting.
       */
      private int fixedPageSize;
      /**
       * Starts as the option's maximum page size (default 100) and may be lowered by the
       * connection's pagesize property.
       */
      private int pageSize;
      private int pageOffset;
      private boolean firstPage = true;
      private boolean sliced = false;
      /**
       * Set once a next page has been requested or a next link recorded, so onRow asks for it at
       * most once per instance.
       */
      private boolean nextRequested = false;
      private boolean fromLinks = false;
      /**
       * Map of the first row seen by onRow; execute applies it to the schema when it is already
       * set.
       */
      private HashMap firstResponse;
      private String repeatXpath;
      /**
       * Rows seen so far; compared with pageSize to detect a full page under time-based
       * pagination.
       */
      private int pageCount;
      /**
       * Page number for time-based pagination, taken from the rows@next token and advanced after
       * each full page.
       */
      private int pageIndex;
      private TimeSpec timeSpec;

      @Override
      public void execute(QueryContext context) throws ApiException {
         this.initializeQuery(context);
         super.reader.prepareStatement(super.query.getStatement());
         String apiType = super.connection.getApiType();
         this.pageProvider = (PageProvider)context.getObject("PageProvider");
         this.nextToken = context.getString("rows@next");
         String url = super.baseUrl;
         String method = "GET";
         String tableName = super.query.getStatement().getTableName();
         this.options = PayPalHelper.loadOptions(super.connection, super.connection.getSettings(), apiType, tableName, true, true);
         this.pageSize = StringUtil.toInt(this.options.get(super.maxPageSizeKey), 100);
         this.fromLinks = StringUtil.toBoolean(this.options.get(super.nextPageUrlFromLinksKey), false);
         this.timeSpec = PayPalHelper.getTimeSpec(context);
         ProfileStatement statement = (ProfileStatement)super.query.getStatement();

         try {
            // A missing fetch size, or one that does not convert, gives 0; any failure while
            // reading it is wrapped as ApiException.
            this.fixedPageSize = statement.getFetchSize() == null ? 0 : statement.getFetchSize().getValue().toInt(0);
         } catch (Exception e) {
            throw ExceptionWrapper.wrap(e);
         }

         String requestedPageSize = super.connection.getProperty("pagesize");
         if (this.fixedPageSize > 0) {
            super.reader.setPageSize(this.fixedPageSize);
         } else if (!StringUtil.isEmpty(requestedPageSize)) {
            // A requested size above the maximum is rejected rather than clamped, e.g. a maximum
            // of 100 with pagesize "200" throws.
            if (StringUtil.toInt(requestedPageSize) > this.pageSize) {
               throw CodedErrorFactory.create(327683, ErrorType.DATA_SOURCE, "Maximum page size supported by {0} table is {1}.", new Object[]{tableName, this.pageSize});
            }

            this.pageSize = StringUtil.toInt(requestedPageSize);
         }

         super.reader.applyLimit(super.query.getLimit());
         super.properties.set("limit", super.query.getLimit().getCount() + "");
         // Sliced mode needs a partitioned reader plus one of the three pagination modes; it
         // switches column lookups to the single xpath and drops sub-repeat elements below.
         this.sliced = super.reader.partitioned && (this.fromLinks || StringUtil.toBoolean(this.options.get(super.supportsParallelPaginationKey), false) || StringUtil.toBoolean(this.options.get(super.supportsTimeBasedPaginationKey), false));
         this.transactionDetails = StringUtil.equalsIgnoreCase(tableName, "transactiondetails");
         this.transactions = StringUtil.equalsIgnoreCase(tableName, "transactions");
         // Resets the connection's _invoiceSubQuery flag to "false" once an invoices query finds
         // it set.
         if (tableName.equalsIgnoreCase("invoices") && super.connection.getBoolean("_invoiceSubQuery", false)) {
            super.connection.setProperty("_invoiceSubQuery", "false");
         }

         // SOAP requests are always POST, and every table except TransactionDetails uses
         // SOAP-style filters.
         if (StringUtil.equalsIgnoreCase(apiType, "SOAP")) {
            if (!StringUtil.equalsIgnoreCase(tableName, "TransactionDetails")) {
               super.reader.useSoapFilters();
            }

            method = "POST";
            ArrayList soapParams = new ArrayList<>();
            if (!StringUtil.isEmpty(super.properties.get("Transactionclass"))) {
               soapParams.add(new String[]{"TransactionClass", super.properties.get("Transactionclass")});
            }

            if (!StringUtil.isEmpty(super.properties.get("rows@next"))) {
               // The continuation token is read as count so far, end date and previous id
               // separated by "|", so it must have at least three parts.
               String[] parts = StringUtil.split(super.properties.get("rows@next"), "|");
               super.properties.set("resultsSoFar", parts[0]);
               super.properties.set("previousId", parts[2]);
               soapParams.add(new String[]{"EndDate", parts[1]});
            }

            super.properties.set("postdata", this.buildSoapBody(context, super.reader.buildCriteria(soapParams), tableName));
            super.properties.set("classic", "true");
         } else {
            StringBuilder queryString = new StringBuilder();
            if (StringUtil.equalsIgnoreCase(tableName, "SubscriptionTransactions")) {
               super.reader.useDateRangeFilters();
            } else if (StringUtil.equalsIgnoreCase(tableName, "TransactionReports") || StringUtil.equalsIgnoreCase(tableName, "TransactionReportsCartInfoItemDetails") || StringUtil.equalsIgnoreCase(tableName, "TransactionReportsIncentiveDetails")) {
               context.getProperties().set("tablename", tableName);
               super.reader.useDateRangeFilters();
            }

            // A REST continuation token is only honoured here when parallel pagination is not
            // supported; otherwise the parallel branch below handles paging.
            if (!StringUtil.isEmpty(super.properties.get("rows@next")) && !StringUtil.toBoolean(this.options.get(super.supportsParallelPaginationKey), false)) {
               if (StringUtil.contains(super.properties.get("rows@next"), "|", false)) {
                  // A piped token carries the count so far and the id to start from.
                  String[] parts = StringUtil.split(super.properties.get("rows@next"), "|");
                  super.properties.set("resultsSoFar", parts[0]);
                  queryString.append("start_id=" + parts[1]);
               } else if (StringUtil.toBoolean(this.options.get(super.supportsTimeBasedPaginationKey), false)) {
                  this.pageIndex = StringUtil.toInt(super.properties.get("rows@next"), 1);
                  if (this.timeSpec.get("createdTime") != null) {
                     super.reader.applyStartDate(StringUtil.parseDateTime(PayPalHelper.getValue(this.timeSpec, "createdTime")), super.reader.getCriteria());
                  }

                  // Page numbers wrap after maxPages, 5 when the query is limited; execute resets
                  // pageIndex to 1, and the start date comes from the createdTime saved by onRow,
                  // so paging continues from the last seen creation time.
                  int maxPages = PayPalHelper.isLimited(super.properties) ? 5 : super.defaultPageSize;
                  if (this.pageIndex > maxPages) {
                     this.pageIndex = 1;
                  }

                  queryString.append("page_size=" + this.pageSize + "&page=" + this.pageIndex);
               }

               if (!StringUtil.isEmpty(super.reader.getQueryString())) {
                  queryString.append("&" + super.reader.getQueryString());
               }
            } else if (!super.reader.partitioned && (StringUtil.toBoolean(this.options.get(super.supportsParallelPaginationKey), false) || StringUtil.toBoolean(this.options.get(super.supportsTimeBasedPaginationKey), false)) && this.fixedPageSize == 0) {
               this.applyPagingParams();
               queryString.append(super.reader.getQueryString());
            } else if (!super.reader.partitioned && this.options.get(super.maxPageSizeKey) != null && this.fixedPageSize == 0) {
               super.reader.addParameter(this.options.get(super.pageSizeParamKey), StringUtil.fromInt(this.pageSize));
               queryString.append(super.reader.getQueryString());
            } else {
               queryString.append(super.reader.getQueryString());
            }

            // Invoice searches send their criteria as a JSON POST body instead of query
            // parameters.
            if (StringUtil.equalsIgnoreCase(tableName, "Invoices") && StringUtil.contains(super.reader.getPath(), "search-invoices", true)) {
               method = "POST";
               super.properties.set("postdata", this.buildJsonBody(super.reader.getCriteria()));
            }

            // When next links are followed, the stored token is itself the full URL of the next
            // page.
            if (this.fromLinks && !StringUtil.isEmpty(super.properties.get("rows@next"))) {
               url = super.properties.get("rows@next");
            } else {
               // The query string is appended after "?" only when it is non-empty.
               url = url + (StringUtil.isEmpty(queryString.toString()) ? super.reader.getPath() : super.reader.getPath() + "?" + queryString);
            }
         }

         this.repeatXpath = super.reader.resolveRepeatXpath(super.properties.get("relativexpath"), apiType);

         for (ResultSink column : super.reader.getColumns().toArray()) {
            // Example mapping: an xpath of "Details/Id" is stored as "details_id"; a column's
            // response path, when set, wins over its xpath.
            String xpath = this.sliced ? column.getProperty(super.singleXpathKey) : column.getProperty(super.xpathKey);
            String name = column.getColumnName();
            String responsePath = column.getProperty("other:responsepath");
            if (!StringUtil.isEmpty(responsePath)) {
               this.pathMappings.add(new PathMapping(name, responsePath.toLowerCase().replace("/", "_")));
            } else if (!StringUtil.isEmpty(xpath)) {
               this.pathMappings.add(new PathMapping(name, xpath.toLowerCase().replace("/", "_")));
            }

            if (!StringUtil.isEmpty(column.getProperty("other:aggregate"))) {
               // Aggregate columns are registered under paths relative to the repeat element,
               // hence the repeatXpath prefix.
               PayPalHelper.addAggregate(column, super.properties, "other:aggregate", "aggregatexpaths#", "aggregatenames#", this.repeatXpath + "/");
            }

            if (!StringUtil.isEmpty(column.getProperty("other:aggregateOrderId"))) {
               PayPalHelper.addAggregate(column, super.properties, "other:aggregateOrderId", "aggregatexpaths#", "aggregatenames#", this.repeatXpath + "/");
            }
         }

         if (this.sliced) {
            super.properties.remove("subrepeatelements");
         }

         super.properties.set("tablename", tableName);
         super.properties.set("repeatElementXpath", this.repeatXpath);
         super.properties.set("url", url);
         super.properties.set("requesttype", method);
         this.handler = new TransactionSearchHandler();
         // When applyPagingParams has already handed the first page to the page provider,
         // firstPage is false and the request is not started here.
         if (this.firstPage) {
            super.context.start(this.handler, super.properties, this);
         }

         // Only non-null when onRow has already run on this instance.
         if (this.firstResponse != null) {
            PayPalHelper.applyResponse(this.firstResponse, super.schema, this.sliced ? super.singleXpathKey : super.xpathKey);
         }
      }

      @Override
      public void onRow(RowData row) throws ApiException {
         if (this.handler.isCancelled()) {
            return;
         }

         // Only one continuation is set up per instance, and only when next links or parallel
         // pagination are in use.
         if (!this.nextRequested && (this.fromLinks || StringUtil.toBoolean(this.options.get(super.supportsParallelPaginationKey), false))) {
            if (!StringUtil.isEmpty(row.get("totalResults")) && StringUtil.equalsIgnoreCase(this.options.get(super.pageParamKey), "startIndex")) {
               int totalResults = StringUtil.toInt(row.get("totalResults"));
               // Example: pageOffset 0, pageSize 100 and totalResults 250 request the page
               // starting at "100".
               if (totalResults > this.pageOffset + this.pageSize && totalResults > 0) {
                  this.pageProvider.requestPage(StringUtil.fromInt(this.pageOffset + this.pageSize));
                  this.nextRequested = true;
               }
            } else {
               // A links entry whose rel is "next" gives the continuation, e.g. the href for
               // links_0_rel is read from links_0_href.
               for (String key : row.keysMatching("links_*rel")) {
                  if (StringUtil.equalsIgnoreCase(row.get(key), "next")) {
                     if (this.fromLinks) {
                        row.set("rows@next", row.get(StringUtil.replace(key, "rel", "href")));
                     } else {
                        this.pageProvider.requestPage(StringUtil.fromInt(++this.pageOffset));
                     }

                     this.nextRequested = true;
                  }
               }
            }
         }

         ++this.pageCount;
         // A page is full when exactly pageSize rows have been seen; at the last page before
         // wrap-around the row's creation time is saved so the next cycle can start from it.
         if (this.pageCount == this.pageSize && StringUtil.toBoolean(this.options.get(super.supportsTimeBasedPaginationKey), false)) {
            int maxPages = PayPalHelper.isLimited(super.properties) ? 5 : super.defaultPageSize;
            if (this.pageIndex >= maxPages) {
               PayPalHelper.setValue(this.timeSpec, "createdTime", row.get("detail_metadata_create_time"));
            }

            // The next page number is passed on through the row's rows@next token.
            row.set("rows@next", StringUtil.fromInt(++this.pageIndex));
         }

         // The reader's filters are added to the context again for every row.
         for(int i = 0; i < super.reader.getFilters().size(); ++i) {
            Filter filter = super.reader.getFilters().get(i);
            super.context.addFilter(filter.name, filter.value);
         }

         if (this.firstResponse == null) {
            this.firstResponse = row.toMap();
         }

         // A row is dropped when skipEmptyDetails is set and a transaction details row has no
         // payment transaction id, or when a transactions row has no transaction id.
         if (super.skipEmptyDetails && this.transactionDetails && StringUtil.isEmpty(row.get("paymentinfo_transactionid")) || this.transactions && StringUtil.isEmpty(row.get("transactionid"))) {
            return;
         }

         super.context.emitRow();
      }

      java.util.List<PathMapping> getPathMappings() {
         return this.pathMappings;
      }

      @Override
      public String describe() {
         return null;
      }

      /**
       * Parameter names default to "page" and "page_size". Time-based paging with no token starts
       * at page 1 (pageIndex begins at 0); other paging with no token configures the page
       * provider, which must be a PageTokenProvider, and marks the first page as handled; a token
       * gives the parsed offset plus one as the page, e.g. offset 2 sends page 3.
       */
      private void applyPagingParams() throws ApiException {
         String pageParam = StringUtil.defaultIfEmpty(this.options.get(super.pageParamKey), "page");
         String sizeParam = StringUtil.defaultIfEmpty(this.options.get(super.pageSizeParamKey), "page_size");
         if (StringUtil.toBoolean(this.options.get(super.supportsTimeBasedPaginationKey), false) && StringUtil.isEmpty(this.nextToken)) {
            super.reader.addParameter(pageParam, StringUtil.fromInt(++this.pageIndex));
            super.reader.addParameter(sizeParam, StringUtil.fromInt(this.pageSize));
         } else if (StringUtil.isEmpty(this.nextToken)) {
            // With startIndex paging the provider steps by whole page sizes, otherwise by one page
            // number.
            int step = StringUtil.equalsIgnoreCase(this.options.get(super.pageParamKey), "startIndex") ? this.pageSize : 1;
            ((PageTokenProvider)this.pageProvider).setStep(step);
            ((PageTokenProvider)this.pageProvider).setOffset(this.pageOffset);
            this.pageProvider.requestPage("foo");
            this.firstPage = false;
         } else {
            int[] parsed = new int[1];
            this.pageOffset = PageTokenProvider.parseToken(this.nextToken, parsed);
            super.reader.addParameter(pageParam, StringUtil.fromInt(this.pageOffset + 1));
            super.reader.addParameter(sizeParam, StringUtil.fromInt(this.pageSize));
         }

      }

      /**
       * Holds one column name with its flattened response path; both fields are public and set
       * only by the constructor.
       */
      class PathMapping {
         public String name;
         public String path;

         public PathMapping(String name, String path) {
            this.name = name;
            this.path = path;
         }
      }
   }
