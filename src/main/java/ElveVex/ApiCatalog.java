/*
 * Keeps a fixed, in-memory registry of named catalogs, each pairing a table of endpoints keyed by
 * upper-case name with a list of string-array entries that describe views. A static initializer
 * fills both registries once, when the class is initialized: REST and SOAP entry lists are built
 * by their register methods, a PAYPAL list is registered too, and every registered name then gets
 * its own endpoint table. Callers get instances only through getCatalog or getPayPalCatalog. Both
 * upper-case the name and return an object whose fields refer to the shared static collections, so
 * getEndpoint, hasEndpoint, getEndpointNames and getEntries all read that shared state rather than
 * per-instance copies.
 */
package ElveVex;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

/**
 * Helper for getting the API endpoints,
 * and related values for PayPal.
 */
public class ApiCatalog
{
	/**
	 * Endpoint tables keyed by upper-cased catalog name and shared by every instance.
	 * registerCatalogs gives this map exactly the keys of m_catalogentries, so a name is either in
	 * both registries or in neither, and hasCatalog can check this map alone.
	 */
	private static Hashtable<String,Hashtable<String,String>> m_catalogs = new Hashtable<String,Hashtable<String,String>>();
	/**
	 * Entry lists keyed by upper-cased catalog name: PAYPAL, REST and SOAP. Each entry is a String
	 * array holding a kind marker followed by key/value pairs, as laid out in registerRestEntries.
	 */
	private static Hashtable<String,List<String[]>> m_catalogentries = new Hashtable<String,List<String[]>>();

	/**
	 * The fresh table is kept only when getCatalog is asked for an unregistered name. For a
	 * registered name, getCatalog replaces it with the shared table taken from m_catalogs.
	 */
	private Hashtable<String,String> m_endpoints = new Hashtable<String, String>();
	/**
	 * The fresh list follows the same rule as m_endpoints: it survives only for unregistered
	 * names, and is otherwise replaced by the shared list from m_catalogentries.
	 */
	private List<String[]> m_entries = new ArrayList<String[]>();

	/**
	 * Static initializers and static field initializers run in textual order. This block must
	 * therefore stay below the two static field declarations: placed above them, registerCatalogs
	 * would find both maps still null.
	 */
	static
	{
		registerCatalogs();
	}

	/**
	 * Private, so every instance comes from getCatalog, which is what wires its fields to the
	 * registry.
	 */
	private ApiCatalog()
	{
	}


	/**
	 * Returns the endpoint for the API with the given name, or null
	 */
	public String getEndpoint(String ApiName)
	{
		String endpoint = null;
		// A null or empty name returns null without a lookup. Any other name is upper-cased first,
		// so "balances" and "Balances" both look up "BALANCES". Endpoint keys must therefore be
		// stored in upper case to be found.
		if ( ApiName != null && ApiName.length() > 0 )
		{
			ApiName = ApiName.toUpperCase();
			if ( m_endpoints.containsKey(ApiName) )
			{
				endpoint = m_endpoints.get(ApiName);
			}
			
		}
		return endpoint;
	}

	public List<String[]> getEntries()
	{
		// Returns the list itself, not a copy. For a registered catalog this is the same list
		// object held in m_catalogentries, so adding or removing entries through it changes what
		// every later getCatalog call for that name returns. For an unknown name it is the
		// instance's own empty list.
		return this.m_entries;
	}
	
	/**
	 * Returns true if the catalog contains an endpoint for the API
	 */
	public boolean hasEndpoint(String ApiName)
	{
		// Uses the same null, empty and upper-casing rules as getEndpoint, so a null or empty name
		// gives false.
		return getEndpoint(ApiName) != null;
	}
	public String[] getEndpointNames()
	{
		// Copies the current keys into a new array sized to the table, which keeps callers away
		// from the live table. Names come out as stored, i.e. in upper case. The order is whatever
		// the Hashtable enumeration yields, not insertion order, and an empty table gives a
		// zero-length array.
		Enumeration<String> names = this.m_endpoints.keys();
		String[] namearray;
		namearray = new String[this.m_endpoints.size()];
		int i = 0;
		while ( names.hasMoreElements() )
		{
			namearray[i++] = names.nextElement();
		}
		return namearray;
	}
	
	/**
	 * Returns the endpoint catalog for the PayPal api
	 */
	public static ApiCatalog getPayPalCatalog()
			throws ApiException
	{
		// getCatalog upper-cases "PayPal" to "PAYPAL", the same key under which registerCatalogs
		// stores the PayPal list.
		return ApiCatalog.getCatalog("PayPal");
	}
	
	/**
	 * Returns true if a catalog with the given name is defined.
	 */
	public static boolean hasCatalog(String CatalogName)
	{
		// toUpperCase runs before any check, so a null name throws NullPointerException, unlike
		// getEndpoint. For any other name, "rest", "Rest" and "REST" all match the stored key
		// "REST".
		CatalogName = CatalogName.toUpperCase();
		return m_catalogs.containsKey(CatalogName);
	}

	/**
	 * Returns the catalog with the given name, or an empty catalog.
	 */
	public static ApiCatalog getCatalog(String CatalogName)
			throws ApiException
	{
		// A null name throws NullPointerException here as well. A new ApiCatalog object is
		// returned on every call, even for an unknown name such as "XML", which gets its own empty
		// table and list rather than null. Callers who need to tell the two cases apart must use
		// hasCatalog. A registered name gets the shared static collections, assigned by reference.
		CatalogName = CatalogName.toUpperCase();
		ApiCatalog catalog = new ApiCatalog();
		if ( m_catalogs.containsKey(CatalogName) )
		{
			catalog.m_endpoints = m_catalogs.get(CatalogName);
			catalog.m_entries = m_catalogentries.get(CatalogName);
		}
		return catalog;
	}

	/**
	 * Constructs catalogs of information about various endpoints
	 * as static fields.
	 */
	private static void registerCatalogs()
	{
		// Builds one list per catalog and stores it under an upper-case key, so the upper-cased
		// lookups in getCatalog and hasCatalog find it. PAYPAL is put into the map before its
		// register call and REST and SOAP after theirs. Either order works, because the map keeps
		// the reference to the same list that the register method fills.
		List<String[]> entries;
		entries = new ArrayList<String[]>();
		m_catalogentries.put("PayPal".toUpperCase(),entries);
		registerPayPalEntries(entries);
		
		entries = new ArrayList<String[]>();
		registerRestEntries(entries);
		m_catalogentries.put("REST",entries);
		
		entries = new ArrayList<String[]>();
		registerSoapEntries(entries);
		m_catalogentries.put("SOAP",entries);
		// Runs after all three puts, so each entry-list key gets its own, initially empty endpoint
		// table. That keeps m_catalogs and m_catalogentries holding the same three names. The loop
		// only reads the key set of one map while writing to the other.
		for (String name : m_catalogentries.keySet())
			m_catalogs.put(name, new Hashtable<String,String>());
	}
	private static void registerPayPalEntries(List<String[]> entries)
	{
	}
	/**
	 * Every array has "VIEW" at index 0, followed by name/value pairs. Indexes 1 and 2 hold
	 * "title" and the view name, indexes 3 and 4 hold a description under either "description" or
	 * "desc", and any further pairs use keys prefixed "other:". An entry's length is therefore 1 +
	 * 2 × pairs, which is five for the basic form shown first.
	 */
	private static void registerRestEntries(List<String[]> entries)
	{
		String[] entry;
		// AuthorizationDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "AuthorizationDetails";
		entry[3] = "description";
		entry[4] = "Query details about Authorizations.";
		entries.add(entry);
		// Balances
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Balances";
		entry[3] = "desc";
		entry[4] = "List all non crypto balances.";
		entries.add(entry);
		// CaptureDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "CaptureDetails";
		entry[3] = "description";
		entry[4] = "Query details about a captured Payment.";
		entries.add(entry);
		// CreditCardDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "CreditCardDetails";
		entry[3] = "description";
		entry[4] = "Query details about the funding instrument of the payer, such as a Credit Card or a token that represents a Credit Card.";
		entries.add(entry);
		// CryptoBalances
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "CryptoBalances";
		entry[3] = "desc";
		entry[4] = "List all crypto balances.";
		entries.add(entry);
		// DisputeDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "DisputeDetails";
		entry[3] = "description";
		entry[4] = "PayPal merchants, partners, and external developers can use the PayPal Disputes API to manage disputes.";
		entries.add(entry);
		// Disputes
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Disputes";
		entry[3] = "description";
		entry[4] = "PayPal merchants, partners, and external developers can use the PayPal Disputes API to manage disputes.";
		entry[5] = "other:maxpagesize";
		entry[6] = "50";
		entry[7] = "other:pagesizeparam";
		entry[8] = "page_size";
		entry[9] = "other:getnextpageurlfromlinks";
		entry[10] = "true";
		entries.add(entry);
		// DisputeTransactions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "DisputeTransactions";
		entry[3] = "description";
		entry[4] = "PayPal merchants, partners, and external developers can use the PayPal Disputes API to manage disputes.";
		entries.add(entry);
		// Invoices
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Invoices";
		entry[3] = "description";
		entry[4] = "Query Invoices in PayPal.";
		entry[5] = "other:supportsTimeBasedLimitOffsetPagination";
		entry[6] = "true";
		entry[7] = "other:maxpagesize";
		entry[8] = "100";
		entry[9] = "other:pagesizeparam";
		entry[10] = "page_size";
		entries.add(entry);
		// Notifications
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Notifications";
		entry[3] = "description";
		entry[4] = "Query the list of event types that are subscribed to a Webhook.";
		entries.add(entry);
		// OrderDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "OrderDetails";
		entry[3] = "description";
		entry[4] = "Returns detailed information for an order.";
		entries.add(entry);
		// OrderItems
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "OrderItems";
		entry[3] = "description";
		entry[4] = "Gets the items in an Order.";
		entries.add(entry);
		// PartnerReferrals
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "PartnerReferrals";
		entry[3] = "desc";
		entry[4] = "Shows details by ID for referral data that was shared by the partner or API caller.";
		entries.add(entry);
		// Payments
		entry = new String[9];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Payments";
		entry[3] = "description";
		entry[4] = "Query details about authorized Payments.";
		entry[5] = "other:maxpagesize";
		entry[6] = "20";
		entry[7] = "other:pagesizeparam";
		entry[8] = "count";
		entries.add(entry);
		// PaymentTokens
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "PaymentTokens";
		entry[3] = "description";
		entry[4] = "Lists merchant-created templates with associated details.";
		entries.add(entry);
		// PaymentTransactions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "PaymentTransactions";
		entry[3] = "description";
		entry[4] = "Query Transaction details including the amount and item details.";
		entries.add(entry);
		// PayoutDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "PayoutDetails";
		entry[3] = "description";
		entry[4] = "Retrieve details about Payouts.";
		entries.add(entry);
		// PayoutItems
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "PayoutItems";
		entry[3] = "description";
		entry[4] = "Retrieve payout items from a Payout.";
		entries.add(entry);
		// Plans
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Plans";
		entry[3] = "desc";
		entry[4] = "List the Billing Plans.";
		entry[5] = "other:supportsParallelPagination";
		entry[6] = "true";
		entry[7] = "other:maxpagesize";
		entry[8] = "20";
		entry[9] = "other:pagesizeparam";
		entry[10] = "page_size";
		entries.add(entry);
		// ProductDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "ProductDetails";
		entry[3] = "desc";
		entry[4] = "Retrieve the list of product details.";
		entries.add(entry);
		// Products
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Products";
		entry[3] = "desc";
		entry[4] = "Retrieves the list of products, which are goods and services.";
		entry[5] = "other:supportsParallelPagination";
		entry[6] = "true";
		entry[7] = "other:maxpagesize";
		entry[8] = "100";
		entry[9] = "other:pagesizeparam";
		entry[10] = "page_size";
		entries.add(entry);
		// RefundDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "RefundDetails";
		entry[3] = "description";
		entry[4] = "Query details about a specific Refund.";
		entries.add(entry);
		// SaleDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "SaleDetails";
		entry[3] = "description";
		entry[4] = "Query details about a Sale Transaction.";
		entries.add(entry);
		// Subscriptions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Subscriptions";
		entry[3] = "desc";
		entry[4] = "Get billing and subscription details.";
		entries.add(entry);
		// SubscriptionTransactions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "SubscriptionTransactions";
		entry[3] = "desc";
		entry[4] = "Lists transactions for a subscription.";
		entries.add(entry);
		// Templates
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Templates";
		entry[3] = "description";
		entry[4] = "Lists merchant-created templates with associated details.";
		entry[5] = "other:supportsParallelPagination";
		entry[6] = "true";
		entry[7] = "other:maxpagesize";
		entry[8] = "100";
		entry[9] = "other:pagesizeparam";
		entry[10] = "page_size";
		entries.add(entry);
		// TransactionReports
		entry = new String[11];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "TransactionReports";
		entry[3] = "desc";
		entry[4] = "Lists PayPal transaction reports.";
		entry[5] = "other:supportsParallelPagination";
		entry[6] = "true";
		entry[7] = "other:maxpagesize";
		entry[8] = "500";
		entry[9] = "other:pagesizeparam";
		entry[10] = "page_size";
		entries.add(entry);
		// TransactionReportsCartInfoItemDetails
		entry = new String[13];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "TransactionReportsCartInfoItemDetails";
		entry[3] = "desc";
		entry[4] = "Lists cart information for transaction reports.";
		entry[5] = "other:fields";
		entry[6] = "cart_info";
		entry[7] = "other:supportsParallelPagination";
		entry[8] = "true";
		entry[9] = "other:maxpagesize";
		entry[10] = "500";
		entry[11] = "other:pagesizeparam";
		entry[12] = "page_size";
		entries.add(entry);
		// TransactionReportsIncentiveDetails
		entry = new String[13];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "TransactionReportsIncentiveDetails";
		entry[3] = "desc";
		entry[4] = "Lists incentive details of transaction reports.";
		entry[5] = "other:fields";
		entry[6] = "incentive_info";
		entry[7] = "other:supportsParallelPagination";
		entry[8] = "true";
		entry[9] = "other:maxpagesize";
		entry[10] = "500";
		entry[11] = "other:pagesizeparam";
		entry[12] = "page_size";
		entries.add(entry);
		// UserInfo
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "UserInfo";
		entry[3] = "desc";
		entry[4] = "Shows OpenID Connect user profile information for standard claims.";
		entries.add(entry);
		// Users
		entry = new String[13];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Users";
		entry[3] = "desc";
		entry[4] = "Lists users.";
		entry[5] = "other:maxpagesize";
		entry[6] = "100";
		entry[7] = "other:supportsParallelPagination";
		entry[8] = "true";
		entry[9] = "other:pagesizeparam";
		entry[10] = "count";
		entry[11] = "other:pageparam";
		entry[12] = "startIndex";
		entries.add(entry);
		// Webhooks
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Webhooks";
		entry[3] = "description";
		entry[4] = "Query the list of Webhooks.";
		entries.add(entry);
	}
	/**
	 * Builds SOAP entries in the same array layout as the REST entries. Every entry here uses the
	 * basic five-element form, with no "other:" pairs.
	 */
	private static void registerSoapEntries(List<String[]> entries)
	{
		String[] entry;
		// Balance
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Balance";
		entry[3] = "description";
		entry[4] = "View all the currencies of the account and their balances.";
		entries.add(entry);
		// BalanceAffecting
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "BalanceAffecting";
		entry[3] = "description";
		entry[4] = "Query Transactions that affect the account balance.";
		entries.add(entry);
		// BalanceTransfer
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "BalanceTransfer";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Balance Transfers.";
		entries.add(entry);
		// BillPay
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "BillPay";
		entry[3] = "description";
		entry[4] = "Query Transactions involving BillPay Transactions.";
		entries.add(entry);
		// CurrencyConversions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "CurrencyConversions";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Currency Conversions.";
		entries.add(entry);
		// Dividend
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Dividend";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Dividends.";
		entries.add(entry);
		// ECheck
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "ECheck";
		entry[3] = "description";
		entry[4] = "Query Transactions involving eChecks.";
		entries.add(entry);
		// Fee
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Fee";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Fees.";
		entries.add(entry);
		// FundsAdded
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "FundsAdded";
		entry[3] = "description";
		entry[4] = "Query Transactions generated when funds are added to the balance.";
		entries.add(entry);
		// FundsWithdrawn
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "FundsWithdrawn";
		entry[3] = "description";
		entry[4] = "Query Transactions generated when funds are withdrawn from the balance.";
		entries.add(entry);
		// MassPay
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "MassPay";
		entry[3] = "description";
		entry[4] = "Query Mass Payments Transactions.";
		entries.add(entry);
		// MoneyRequest
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "MoneyRequest";
		entry[3] = "description";
		entry[4] = "Query Money Request Transactions.";
		entries.add(entry);
		// Received
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Received";
		entry[3] = "description";
		entry[4] = "Query payments-received Transactions.";
		entries.add(entry);
		// Referral
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Referral";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Referrals.";
		entries.add(entry);
		// Refund
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Refund";
		entry[3] = "description";
		entry[4] = "Query  Transactions involving Refunds.";
		entries.add(entry);
		// Reversal
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Reversal";
		entry[3] = "description";
		entry[4] = "Query Transactions involving BillPay Reversals.";
		entries.add(entry);
		// Sent
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Sent";
		entry[3] = "description";
		entry[4] = "Query payments-sent Transactions.";
		entries.add(entry);
		// Shipping
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Shipping";
		entry[3] = "description";
		entry[4] = "Query Transactions involving UPS Shipping Fees.";
		entries.add(entry);
		// Subscription
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Subscription";
		entry[3] = "description";
		entry[4] = "Query Transactions involving Subscriptions.";
		entries.add(entry);
		// TransactionDetails
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "TransactionDetails";
		entry[3] = "description";
		entry[4] = "Query details about a specific Transaction using the GetTransactionDetails API.";
		entries.add(entry);
		// TransactionItems
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "TransactionItems";
		entry[3] = "description";
		entry[4] = "Query details about a specific Transaction's items using the GetTransactionDetails API.";
		entries.add(entry);
		// Transactions
		entry = new String[5];
		entry[0] = "VIEW";
		entry[1] = "title";
		entry[2] = "Transactions";
		entry[3] = "description";
		entry[4] = "Query Transaction history using the TransactionSearch API.";
		entries.add(entry);
	}
	
}
