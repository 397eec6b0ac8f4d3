package ElveVex;

import java.util.ArrayList;
import java.util.Hashtable;

public class TransactionSearchHandler
    implements HttpEventListener, RequestHandler, ResultHandler, ResultSource
{
    private int count;
    private JsonResponseParser jsonHandler;
    private XmlResponseParser soapHandler;
    private int limit;
    private int resultsSoFar;
    private int skipped;
    private StringBuilder errorText;
    private boolean failed;
    private boolean hasMore;
    private boolean sliced;
    private int errorCode;
    private int statusCode;
    private int pageSize;
    private boolean firstPage;
    private boolean classic;
    private ApiException pendingError;
    private TextBuffer chunk;
    private boolean jsonErrors;
    private TextBuffer bodyBuffer;
    
    public TransactionSearchHandler()
    {
        count = 0;
        limit = -1;
        count = 0;
        resultsSoFar = 0;
        skipped = 0;
        errorText = new StringBuilder();
        failed = false;
        hasMore = true;
        sliced = false;
        errorCode = -1;
        statusCode = -1;
        pageSize = -1;
        firstPage = true;
        pendingError = null;
        chunk = new TextBuffer();
        bodyBuffer = new TextBuffer();
        jsonErrors = false;
    }
    
    @Override
    public void onRow(final QueryContext response) throws ApiException
    {
        if (failed) {
            if (jsonErrors) {
                if (!StringUtils.isNullOrEmpty(response.getRow().get("error"))) {
                    errorText.append(response.getRow().get("error"));
                    errorText.append(" => ");
                    errorText.append(response.getRow().get("error_description"));
                }
                else if (!StringUtils.isNullOrEmpty(response.getRow().get("name"))) {
                    errorText.append(response.getRow().get("name"));
                    errorText.append(" => ");
                    errorText.append(response.getRow().get("message"));
                }
            }
            else {
                statusCode = StringUtils.toInt(response.getRow().get("errorcode"), -1);
                if (statusCode == 10004 || statusCode == 10007) {
                    sliced = true;
                }
                String shortMessage = StringUtils.ifNull(response.getRow().get("shortmessage"), "");
                String longMessage = StringUtils.ifNull(response.getRow().get("longmessage"), "");
                if (errorText.length() == 0) {
                    errorText.append(shortMessage.equals("") ? "" : shortMessage).append((errorText.length() > 0 && errorText.charAt(errorText.length() - 1) != '.') ? ". " : " ").append(longMessage.equals("") ? "" : longMessage);
                }
            }
        }
        else {
            if (StringUtils.toInt(response.getRow().get("errorcode"), -1) == 10002) {
                final String shortMessage = StringUtils.ifNull(response.getRow().get("shortmessage"), "");
                final String longMessage = StringUtils.ifNull(response.getRow().get("longmessage"), "");
                if (errorText.length() == 0) {
                    errorText.append(shortMessage.equals("") ? "" : shortMessage).append((errorText.length() > 0 && errorText.charAt(errorText.length() - 1) != '.') ? ". " : " ").append(longMessage.equals("") ? "" : longMessage);
                }
                throw ExceptionFactory.createFatal(new ErrorInfo.Builder().type(ErrorType.HTTP).code(262147).property("exception.code", response.getRow().get("errorcode")).message(errorText.toString()).build());
            }
            if (StringUtils.toInt(response.getRow().get("errorcode"), -1) == 11002) {
                errorCode = StringUtils.toInt(response.getRow().get("errorcode"), -1);
                return;
            }
            ++count;
            if (classic) {
                String tranId = null;
                final String markerId = response.getOption("previousId");
                if (StringUtils.isNullOrEmpty(markerId)) {
                    firstPage = false;
                }
                if (!StringUtils.isNullOrEmpty(response.getRow().get("transactionid"))) {
                    tranId = response.getRow().get("transactionid");
                }
                if (firstPage) {
                    if (StringUtils.equalsIgnoreCase(markerId, tranId)) {
                        firstPage = false;
                    }
                    --count;
                    ++skipped;
                    return;
                }
                if (pageSize != 100) {
                    skipped = 0;
                }
                if (count + skipped == pageSize && (count + resultsSoFar <= limit || limit == -1)) {
                    hasMore = false;
                    if (errorCode == 11002 && (count + resultsSoFar < limit || limit == -1)) {
                        errorCode = -1;
                        response.setAttribute("rows@next", count + resultsSoFar + "|" + response.getRow().get("timestamp") + "|" + tranId + "|" + skipped);
                    }
                    response.emitRow();
                }
                if (hasMore) {
                    response.emitRow();
                }
            }
            else {
                if (pageSize == -1) {
                    pageSize = jsonHandler.getRepeatElements().size();
                }
                if (count == pageSize && (count + resultsSoFar <= limit || limit == -1)) {
                    final String nextId = response.getRow().getAt("__next_id__", 0);
                    if (!StringUtils.isNullOrEmpty(nextId)) {
                        response.setAttribute("rows@next", count + resultsSoFar + "|" + nextId);
                    }
                }
                response.emitRow();
            }
        }
    }
    
    @Override
    public void execute(final QueryContext response) throws ApiException
    {
        final HttpRequestOptions nd = new HttpRequestOptions(response.getSettings(), QueryUtils.getConnectionSettings(response));
        String tableName = "";
        tableName = response.getSettings().get("tablename");
        nd.setStreamResponse(true);
        if (StringUtils.equalsIgnoreCase(tableName, "Products") || StringUtils.equalsIgnoreCase(tableName, "Plans")) {
            if (!StringUtils.equalsIgnoreCase(((ExecutionRequest)response.getObject("statement")).getProperty("preferHeader"), "return=minimal")) {
                nd.addHeader("Prefer", "return=representation");
            }
        }
        final RestConnection nh = new RestConnection(nd);
        nd.setContentType(StringUtils.equalsIgnoreCase(response.getOption("schema"), "SOAP") ? "application/xml" : "application/json");
        nh.setListener(this);
        this.classic = !StringUtils.isNullOrEmpty(response.getOption("classic"));
        final String requestType = response.getOption("requesttype");
        jsonHandler = new JsonResponseParser(response);
        jsonHandler.setStreaming(true);
        jsonHandler.setHandler(this);
        soapHandler = new XmlResponseParser(response);
        soapHandler.setStreaming(true);
        soapHandler.setHandler(this);
        if (!StringUtils.isNullOrEmpty(response.getOption("limit"))) {
            limit = Integer.parseInt(response.getOption("limit"));
        }
        if (!StringUtils.isNullOrEmpty(response.getOption("resultsSoFar"))) {
            resultsSoFar = Integer.parseInt(response.getOption("resultsSoFar"));
        }
        final String repeatXpath = response.getOption("repeatElementXpath");
        if (classic) {
            final ArrayList errorRepeats = new ArrayList();
            errorRepeats.add(repeatXpath);
            errorRepeats.add("/Envelope/Body/TransactionSearchResponse/Errors");
            if (limit == -1) {
                pageSize = 100;
            }
            else {
                pageSize = ((limit - resultsSoFar < 100) ? (limit - resultsSoFar) : 100);
            }
            final ArrayList subRepeats = new ArrayList();
            for (int ii = 0; ii < response.getOptionCount("subrepeatelements"); ++ii) {
                subRepeats.add(response.getOptionAt("subrepeatelements", ii));
            }
            soapHandler.setSubRepeatElements(subRepeats);
            soapHandler.setPaths((Hashtable)null, errorRepeats, true);
        }
        else {
            final Hashtable ht = new Hashtable();
            for (int ii = 0; ii < response.getOptionCount("aggregatexpaths"); ++ii) {
                ht.put(response.getOptionAt("aggregatexpaths", ii), response.getOptionAt("aggregatenames", ii));
            }
            jsonHandler.setAggregatePaths(ht);
            final Hashtable additionals = new Hashtable();
            additionals.put("/json/next_id", "__next_id__");
            if (!StringUtils.isNullOrEmpty(tableName) && (StringUtils.equalsIgnoreCase(tableName, "TransactionReports") || StringUtils.equalsIgnoreCase(tableName, "TransactionReportsCartInfoItemDetails") || StringUtils.equalsIgnoreCase(tableName, "TransactionReportsIncentiveDetails"))) {
                additionals.put("/json/account_number", "account_number");
                additionals.put("/json/last_refreshed_datetime", "last_refreshed_datetime");
            }
            jsonHandler.setCaptureAdditional(true);
            final ArrayList subRepeats = new ArrayList();
            for (int ii = 0; ii < response.getOptionCount("subrepeatelements"); ++ii) {
                subRepeats.add(response.getOptionAt("subrepeatelements", ii));
            }
            jsonHandler.setFormat(JsonResponseParser.DEFAULT_FORMAT);
            jsonHandler.setSubRepeatElements(subRepeats);
            jsonHandler.setStrict(false);
            jsonHandler.setPaths(additionals, StringUtils.toArrayList(StringUtils.split(repeatXpath, ";")), true);
        }
        String body = "";
        try {
            if (requestType.equals("GET")) {
                nd.setAuthorization("Bearer " + response.getOption("accesstoken"));
                nh.get();
            }
            else if (requestType.equals("POST")) {
                nh.setPostData(response.getOption("postdata"));
                if (!classic) {
                    nd.setAuthorization("Bearer " + response.getOption("accesstoken"));
                }
                nh.post();
            }
            else if (requestType.equals("DELETE")) {
                nd.setAuthorization("Bearer " + response.getOption("accesstoken"));
                nh.delete();
            }
            else if (requestType.equals("PUT")) {
                nd.setAuthorization("Bearer " + response.getOption("accesstoken"));
                nh.put();
            }
        }
        catch (ApiException ne) {
            body = bodyBuffer.getText();
            if (nh.getStatusCode() == 404 || (nh.getStatusCode() == 400 && StringUtils.contains(ExceptionFactory.getMessage(ne), "Requested page number must be less than or equal to total pages.", true)) || (nh.getStatusCode() == 400 && StringUtils.contains(ExceptionFactory.getMessage(ne), "Requested `page` does not exist.", true))) {
                throw NotFoundError.create(ExceptionFactory.getMessage(ne), ne);
            }
            if (StringUtils.isNullOrEmpty(body) || body.contains("SOAP-ENV:Fault")) {
                throw ne;
            }
            if (nh.getStatusCode() == 404 && body.contains("Requested resource ID was not found")) {
                failed = true;
            }
            else {
                failed = true;
                jsonErrors = true;
                jsonHandler.parse(body, "/json");
                throw ExceptionFactory.wrap(ne, new ErrorInfo.Builder().message(errorText.toString()).build());
            }
        }
        finally {
            nh.close();
        }
        body = bodyBuffer.getText();
        if (pendingError != null) {
            throw pendingError;
        }
        if (body.contains("The transaction id is not valid")) {
            failed = true;
        }
        if (classic) {
            soapHandler.finish();
        }
        else {
            jsonHandler.finish();
        }
        if (body.contains("<Ack xmlns=\"urn:ebay:apis:eBLBaseComponents\">Failure</Ack><")) {
            failed = true;
            final ArrayList errorRepeats2 = new ArrayList();
            errorRepeats2.add("/Envelope/Body/TransactionSearchResponse/Errors");
            errorRepeats2.add("/Envelope/Body/GetTransactionDetailsResponse/Errors");
            soapHandler.parse(body, null, errorRepeats2, true);
            if ((!StringUtils.toBoolean(response.getOption("_querysliced"), false) || !sliced) && !errorText.toString().contains("The transaction id is not valid")) {
                throw ExceptionFactory.create(new ErrorInfo.Builder().type(ErrorType.HTTP).property("exception.code", StringUtils.fromInt(statusCode)).message(errorText.toString()).build());
            }
        }
    }
    
    public boolean isCancelled() {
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
        if (direction == 1) {
            try {
                chunk.setBytes(text);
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
                pendingError = ne;
            }
        }
    }
}
