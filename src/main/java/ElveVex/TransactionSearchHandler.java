/*
 * Runs one HTTP request for a page of transaction results and turns the streamed response into
 * rows. execute configures the request and either a JSON parser or, when the classic option is
 * set, an XML parser, then registers itself as the connection listener; onHeader forwards the
 * Content-Type and onTransfer feeds each incoming chunk to the chosen parser, which calls back
 * onRow per repeated element. onRow emits rows, tracks page size against limit and sets rows@next
 * for the following page. After a failure, onRow instead gathers error fields into errorText,
 * which execute uses for its exception message.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Hashtable;

public class TransactionSearchHandler
    implements HttpEventListener, RequestHandler, ResultHandler, ResultSource
{
    /**
     * Rows counted on this page; skipped marker rows and 11002 rows are not counted.
     */
    private int count;
    private JsonResponseParser jsonHandler;
    private XmlResponseParser soapHandler;
    /**
     * -1 means no limit; otherwise the row cap across pages, with resultsSoFar the rows earlier
     * pages already returned.
     */
    private int limit;
    private int resultsSoFar;
    private int skipped;
    private StringBuilder errorText;
    /**
     * When set, onRow collects error text instead of emitting rows, and isCancelled reports true.
     */
    private boolean failed;
    private boolean hasMore;
    /**
     * Set when a SOAP error row carries code 10004 or 10007; lets a sliced query skip the final
     * error.
     */
    private boolean sliced;
    private int errorCode;
    private int soapErrorCode;
    private int pageSize;
    /**
     * In classic mode, true while rows up to the previousId marker are still being skipped.
     */
    private boolean firstPage;
    private boolean classic;
    /**
     * Parser error raised inside onTransfer, held until execute throws it after the connection
     * closes.
     */
    private ApiException pendingError;
    /**
     * Reused for every incoming chunk.
     */
    private TextBuffer chunk;
    private boolean jsonErrors;
    /**
     * Start of the response body, kept for the error checks in execute.
     */
    private TextBuffer bodyBuffer;
    
    public TransactionSearchHandler()
    {
        count = 0;
        limit = -1;
        resultsSoFar = 0;
        skipped = 0;
        errorText = new StringBuilder();
        failed = false;
        hasMore = true;
        sliced = false;
        errorCode = -1;
        soapErrorCode = -1;
        pageSize = -1;
        firstPage = true;
        pendingError = null;
        chunk = new TextBuffer();
        bodyBuffer = new TextBuffer();
        jsonErrors = false;
    }
    
    @Override
    public void onRow(final QueryContext context) throws ApiException
    {
        if (failed) {
            if (jsonErrors) {
                // JSON errors take either an error/error_description or a name/message pair,
                // appended as "a => b"; several error rows are appended back to back without a
                // separator.
                if (!StringUtils.isNullOrEmpty(context.getRow().get("error"))) {
                    errorText.append(context.getRow().get("error"));
                    errorText.append(" => ");
                    errorText.append(context.getRow().get("error_description"));
                }
                else if (!StringUtils.isNullOrEmpty(context.getRow().get("name"))) {
                    errorText.append(context.getRow().get("name"));
                    errorText.append(" => ");
                    errorText.append(context.getRow().get("message"));
                }
            }
            else {
                // Code and sliced flag are updated on every SOAP error row, but only the first
                // row's messages are kept, since errorText is filled only while empty.
                soapErrorCode = StringUtils.toInt(context.getRow().get("errorcode"), -1);
                if (soapErrorCode == 10004 || soapErrorCode == 10007) {
                    sliced = true;
                }
                String shortMessage = StringUtils.ifNull(context.getRow().get("shortmessage"), "");
                String longMessage = StringUtils.ifNull(context.getRow().get("longmessage"), "");
                if (errorText.length() == 0) {
                    // The separator test runs after shortMessage is appended, so "Invalid" and
                    // "Bad date" give "Invalid. Bad date", "Invalid." gives "Invalid. Bad date",
                    // and an empty short message gives " Bad date".
                    errorText.append(shortMessage.equals("") ? "" : shortMessage).append((errorText.length() > 0 && errorText.charAt(errorText.length() - 1) != '.') ? ". " : " ").append(longMessage.equals("") ? "" : longMessage);
                }
            }
        }
        else {
            // Code 10002 stops the query at once with a fatal HTTP error carrying that code and
            // the message.
            if (StringUtils.toInt(context.getRow().get("errorcode"), -1) == 10002) {
                final String shortMessage = StringUtils.ifNull(context.getRow().get("shortmessage"), "");
                final String longMessage = StringUtils.ifNull(context.getRow().get("longmessage"), "");
                if (errorText.length() == 0) {
                    errorText.append(shortMessage.equals("") ? "" : shortMessage).append((errorText.length() > 0 && errorText.charAt(errorText.length() - 1) != '.') ? ". " : " ").append(longMessage.equals("") ? "" : longMessage);
                }
                throw ExceptionFactory.createFatal(new ErrorInfo.Builder().type(ErrorType.HTTP).code(262147).property("exception.code", context.getRow().get("errorcode")).message(errorText.toString()).build());
            }
            // An 11002 row is only recorded; it is neither counted nor emitted, and later lets the
            // classic branch write rows@next.
            if (StringUtils.toInt(context.getRow().get("errorcode"), -1) == 11002) {
                errorCode = StringUtils.toInt(context.getRow().get("errorcode"), -1);
                return;
            }
            ++count;
            if (classic) {
                String tranId = null;
                final String markerId = context.getOption("previousId");
                // Without a previousId marker nothing is skipped.
                if (StringUtils.isNullOrEmpty(markerId)) {
                    firstPage = false;
                }
                if (!StringUtils.isNullOrEmpty(context.getRow().get("transactionid"))) {
                    tranId = context.getRow().get("transactionid");
                }
                // Rows up to and including the one whose transactionid equals the marker are
                // dropped, each moving one from count to skipped.
                if (firstPage) {
                    if (StringUtils.equalsIgnoreCase(markerId, tranId)) {
                        firstPage = false;
                    }
                    --count;
                    ++skipped;
                    return;
                }
                // Skipped rows stay part of the page total only when the page size is the full
                // 100.
                if (pageSize != 100) {
                    skipped = 0;
                }
                // The row that fills the page is emitted here and clears hasMore, so the emit
                // below is bypassed and no later row is emitted. E.g. pageSize 100 with 3 skipped:
                // the 97th counted row ends the page, and if 11002 was seen with resultsSoFar 200
                // and no limit, rows@next becomes "297|timestamp|id|3".
                if (count + skipped == pageSize && (count + resultsSoFar <= limit || limit == -1)) {
                    hasMore = false;
                    if (errorCode == 11002 && (count + resultsSoFar < limit || limit == -1)) {
                        errorCode = -1;
                        context.setAttribute("rows@next", count + resultsSoFar + "|" + context.getRow().get("timestamp") + "|" + tranId + "|" + skipped);
                    }
                    context.emitRow();
                }
                if (hasMore) {
                    context.emitRow();
                }
            }
            else {
                // Page size is taken once, on the first data row, from the parser's repeat
                // elements.
                if (pageSize == -1) {
                    pageSize = jsonHandler.getRepeatElements().size();
                }
                // Within the limit, the row that fills the page writes rows@next as the running
                // total and the captured next id, e.g. "150|abc" after 50 rows with resultsSoFar
                // 100; every row is emitted either way.
                if (count == pageSize && (count + resultsSoFar <= limit || limit == -1)) {
                    final String nextId = context.getRow().getAt("__next_id__", 0);
                    if (!StringUtils.isNullOrEmpty(nextId)) {
                        context.setAttribute("rows@next", count + resultsSoFar + "|" + nextId);
                    }
                }
                context.emitRow();
            }
        }
    }
    
    @Override
    public void execute(final QueryContext context) throws ApiException
    {
        final HttpRequestOptions requestOptions = new HttpRequestOptions(context.getSettings(), QueryUtils.getConnectionSettings(context));
        String tableName = context.getSettings().get("tablename");
        // Streaming delivers the body through onTransfer instead of buffering it whole.
        requestOptions.setStreamResponse(true);
        // Products and Plans ask for the full representation unless the statement's preferHeader
        // already requests minimal.
        if (StringUtils.equalsIgnoreCase(tableName, "Products") || StringUtils.equalsIgnoreCase(tableName, "Plans")) {
            if (!StringUtils.equalsIgnoreCase(((ExecutionRequest)context.getObject("statement")).getProperty("preferHeader"), "return=minimal")) {
                requestOptions.addHeader("Prefer", "return=representation");
            }
        }
        final RestConnection connection = new RestConnection(requestOptions);
        requestOptions.setContentType(StringUtils.equalsIgnoreCase(context.getOption("schema"), "SOAP") ? "application/xml" : "application/json");
        connection.setListener(this);
        // Must be set before the request starts, because onHeader and onTransfer choose the parser
        // by it.
        this.classic = !StringUtils.isNullOrEmpty(context.getOption("classic"));
        final String requestType = context.getOption("requesttype");
        jsonHandler = new JsonResponseParser(context);
        jsonHandler.setStreaming(true);
        jsonHandler.setHandler(this);
        soapHandler = new XmlResponseParser(context);
        soapHandler.setStreaming(true);
        soapHandler.setHandler(this);
        // A non-numeric limit or resultsSoFar option makes parseInt throw.
        if (!StringUtils.isNullOrEmpty(context.getOption("limit"))) {
            limit = Integer.parseInt(context.getOption("limit"));
        }
        if (!StringUtils.isNullOrEmpty(context.getOption("resultsSoFar"))) {
            resultsSoFar = Integer.parseInt(context.getOption("resultsSoFar"));
        }
        final String repeatXpath = context.getOption("repeatElementXpath");
        if (classic) {
            // The Errors path sits next to the data path so SOAP error elements also arrive
            // through onRow.
            final ArrayList errorRepeats = new ArrayList();
            errorRepeats.add(repeatXpath);
            errorRepeats.add("/Envelope/Body/TransactionSearchResponse/Errors");
            // Page size is 100, or the rows still allowed when fewer; e.g. limit 250 with
            // resultsSoFar 200 gives 50.
            if (limit == -1) {
                pageSize = 100;
            }
            else {
                pageSize = ((limit - resultsSoFar < 100) ? (limit - resultsSoFar) : 100);
            }
            final ArrayList subRepeats = new ArrayList();
            for (int ii = 0; ii < context.getOptionCount("subrepeatelements"); ++ii) {
                subRepeats.add(context.getOptionAt("subrepeatelements", ii));
            }
            soapHandler.setSubRepeatElements(subRepeats);
            soapHandler.setPaths(null, errorRepeats, true);
        }
        else {
            final Hashtable aggregatePaths = new Hashtable();
            // Aggregate xpaths and names are paired by index.
            for (int ii = 0; ii < context.getOptionCount("aggregatexpaths"); ++ii) {
                aggregatePaths.put(context.getOptionAt("aggregatexpaths", ii), context.getOptionAt("aggregatenames", ii));
            }
            jsonHandler.setAggregatePaths(aggregatePaths);
            final Hashtable additionals = new Hashtable();
            // next_id is captured under the __next_id__ name that onRow reads.
            additionals.put("/json/next_id", "__next_id__");
            if (!StringUtils.isNullOrEmpty(tableName) && (StringUtils.equalsIgnoreCase(tableName, "TransactionReports") || StringUtils.equalsIgnoreCase(tableName, "TransactionReportsCartInfoItemDetails") || StringUtils.equalsIgnoreCase(tableName, "TransactionReportsIncentiveDetails"))) {
                additionals.put("/json/account_number", "account_number");
                additionals.put("/json/last_refreshed_datetime", "last_refreshed_datetime");
            }
            jsonHandler.setCaptureAdditional(true);
            final ArrayList subRepeats = new ArrayList();
            for (int ii = 0; ii < context.getOptionCount("subrepeatelements"); ++ii) {
                subRepeats.add(context.getOptionAt("subrepeatelements", ii));
            }
            jsonHandler.setFormat(JsonResponseParser.DEFAULT_FORMAT);
            jsonHandler.setSubRepeatElements(subRepeats);
            jsonHandler.setStrict(false);
            // Several repeat xpaths may be given, separated by ';'.
            jsonHandler.setPaths(additionals, StringUtils.toArrayList(StringUtils.split(repeatXpath, ";")), true);
        }
        String body = "";
        try {
            // Only GET, POST, DELETE and PUT send a request; a classic POST goes without the
            // bearer token.
            if (requestType.equals("GET")) {
                requestOptions.setAuthorization("Bearer " + context.getOption("accesstoken"));
                connection.get();
            }
            else if (requestType.equals("POST")) {
                connection.setPostData(context.getOption("postdata"));
                if (!classic) {
                    requestOptions.setAuthorization("Bearer " + context.getOption("accesstoken"));
                }
                connection.post();
            }
            else if (requestType.equals("DELETE")) {
                requestOptions.setAuthorization("Bearer " + context.getOption("accesstoken"));
                connection.delete();
            }
            else if (requestType.equals("PUT")) {
                requestOptions.setAuthorization("Bearer " + context.getOption("accesstoken"));
                connection.put();
            }
        }
        catch (ApiException ne) {
            // On failure the body text kept by onTransfer decides how the error is reported.
            body = bodyBuffer.getText();
            // A 404, or a 400 naming a page past the end, becomes NotFoundError.
            if (connection.getStatusCode() == 404 || (connection.getStatusCode() == 400 && StringUtils.contains(ExceptionFactory.getMessage(ne), "Requested page number must be less than or equal to total pages.", true)) || (connection.getStatusCode() == 400 && StringUtils.contains(ExceptionFactory.getMessage(ne), "Requested `page` does not exist.", true))) {
                throw NotFoundError.create(ExceptionFactory.getMessage(ne), ne);
            }
            // With no body, or a SOAP fault body, the original exception is rethrown unchanged.
            if (StringUtils.isNullOrEmpty(body) || body.contains("SOAP-ENV:Fault")) {
                throw ne;
            }
            if (connection.getStatusCode() == 404 && body.contains("Requested resource ID was not found")) {
                failed = true;
            }
            else {
                // Otherwise the body is parsed as a JSON error with failed and jsonErrors set, so
                // onRow fills errorText before the original exception is wrapped with it.
                failed = true;
                jsonErrors = true;
                jsonHandler.parse(body, "/json");
                throw ExceptionFactory.wrap(ne, new ErrorInfo.Builder().message(errorText.toString()).build());
            }
        }
        finally {
            // The connection is closed on every path.
            connection.close();
        }
        body = bodyBuffer.getText();
        // A parse error from onTransfer surfaces only here, after the request has finished.
        if (pendingError != null) {
            throw pendingError;
        }
        // This message puts onRow into failure mode before finish flushes any remaining rows.
        if (body.contains("The transaction id is not valid")) {
            failed = true;
        }
        // finish completes parsing and may still deliver rows to onRow.
        if (classic) {
            soapHandler.finish();
        }
        else {
            jsonHandler.finish();
        }
        // A SOAP Failure acknowledgement is re-parsed with the Errors paths while failed is set,
        // so onRow records soapErrorCode, sliced and errorText.
        if (body.contains("<Ack xmlns=\"urn:ebay:apis:eBLBaseComponents\">Failure</Ack><")) {
            failed = true;
            final ArrayList errorRepeats2 = new ArrayList();
            errorRepeats2.add("/Envelope/Body/TransactionSearchResponse/Errors");
            errorRepeats2.add("/Envelope/Body/GetTransactionDetailsResponse/Errors");
            soapHandler.parse(body, null, errorRepeats2, true);
            // The error is thrown unless the query is sliced and a slice error code was seen, or
            // the message is the invalid transaction id one.
            if ((!StringUtils.toBoolean(context.getOption("_querysliced"), false) || !sliced) && !errorText.toString().contains("The transaction id is not valid")) {
                throw ExceptionFactory.create(new ErrorInfo.Builder().type(ErrorType.HTTP).property("exception.code", StringUtils.fromInt(soapErrorCode)).message(errorText.toString()).build());
            }
        }
    }
    
    public boolean isCancelled() {
        // True once execute has recorded any failure.
        return failed;
    }
    
    @Override
    public String getName() {
        return null;
    }
    
    @Override
    public void onBatch(final ArrayList<ResultSink> batch) {
    }
    
    @Override
    public void onConnected(final int statusCode, final String description) {
    }
    
    @Override
    public void onConnectionStatus(final String event, final int statusCode, final String description) {
    }
    
    @Override
    public void onDisconnected(final int statusCode, final String description) {
    }
    
    @Override
    public void onEndTransfer(final int direction) {
    }
    
    @Override
    public void onError(final int errorCode, final String description) {
    }
    
    @Override
    public void onHeader(final String name, final String value) {
        // Content-Type goes to whichever parser classic selected; other headers are ignored.
        if (StringUtils.equalsIgnoreCase(name, "Content-Type")) {
            if (classic) {
                soapHandler.setContentType(value);
            }
            else {
                jsonHandler.setContentType(value);
            }
        }
    }
    
    @Override
    public void onLog(final int level, final String message, final String type) {
    }
    
    @Override
    public void onRedirect(final String location, final boolean[] accept) {
    }
    
    @Override
    public void onSetCookie(final String name, final String value, final String expires, final String domain, final String path, final boolean secure) {
    }
    
    @Override
    public void onServerCertificate(final byte[] certificate, final String subject, final String issuer, final String status, final boolean[] accept) {
    }
    
    @Override
    public void onSecurityStatus(final String message) {
    }
    
    @Override
    public void onStartTransfer(final int direction) {
    }
    
    @Override
    public void onStatus(final String httpVersion, final int statusCode, final String description) {
    }
    
    @Override
    public void onTransfer(final int direction, final long bytesTransferred, final int percentDone, final byte[] text) {
        // Only direction 1 transfers are kept and parsed.
        if (direction == 1) {
            try {
                chunk.setBytes(text);
                // Chunks are appended only while the copy is under 1024, so it holds the start of
                // the body and may end a little past that size.
                if (bodyBuffer.length() < 1024L) {
                    bodyBuffer.append(chunk);
                }
                if (classic) {
                    soapHandler.write(chunk.getText());
                }
                else {
                    jsonHandler.write(chunk.getText());
                }
            }
            catch (ApiException ne) {
                // execute throws the stored error once the request ends.
                pendingError = ne;
            }
        }
    }
}
