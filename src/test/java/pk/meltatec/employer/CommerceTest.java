/*
 * Drives the employer app under Robolectric from launch through its commerce screens: the package
 * list, the cart, invoices, payment options, cash and card payments, the wallet balance, credits,
 * bank details and pricing by country. The helpers chain into one another: dashboard signs in a
 * verified employer, menu opens a side-menu entry, invoice buys the first package through the
 * cart, and paymentOptions presses pay now. Each step gets the next screen with AppRun.next and
 * waits on asynchronous loads against the test backend with AppRun.waitFor. The tests read shared
 * static state on Navigator (currentTask, apiResponse, cartData, invoice, paymentParams) to tell
 * when a request has ended or what it produced, so the teardown wait matters between tests.
 */
package pk.meltatec.employer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import app.jobs.network.ScreenTracker;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Packages, cart, invoices, payments, wallet and credits, run from the app's start. */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApp.class)
public class CommerceTest {

	/** Lets a request the last screen started finish, so it lands in no later test. */
	@After
	public void settle() throws Exception {
		// A null currentTask means no screen has started a request since the fields were last
		// reset, so there is nothing to wait for.
		AppRun.waitFor(() -> Navigator.currentTask == null || Navigator.currentTask.getStatus() == android.os.AsyncTask.Status.FINISHED);
	}

	/** The dashboard of a signed-in employer whose CNIC the identity service has checked. */
	static Activity dashboard(String email) throws Exception {
		// The employer account and its checked CNIC are set up on the test backend before launch,
		// so the first screen after launch is the dashboard and not a sign-in or verification
		// step.
		AppRun.backend().verifyNic(AppRun.employer(email), "3520212345671");
		return AppRun.next(AppRun.launch());
	}

	/** Opens a side-menu entry of the dashboard and returns the screen it starts. */
	static Activity menu(Activity main, String action) throws Exception {
		// The drawer is opened first, as a user would, before the menu handler runs.
		main.findViewById(R.id.ab_left_icon).performClick();
		// leftMenuClick receives a bare view whose only content is the action string as its tag,
		// so any tag the side menu handles can be opened here, even one whose row is not drawn.
		View item = new View(main);
		item.setTag(action);
		((MainActivity) main).leftMenuClick(item);
		return AppRun.next(main);
	}

	/** The first view under root showing this text. */
	static View text(View root, String text) {
		// contentEquals compares characters against any CharSequence, so styled or spanned text
		// still matches its plain string.
		if (root instanceof TextView && text.contentEquals(((TextView) root).getText())) {
			return root;
		}
		// The search is depth-first in child order, so when several views show the same text the
		// one earliest in the tree is returned.
		if (root instanceof ViewGroup) {
			for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
				View found = text(((ViewGroup) root).getChildAt(i), text);
				if (found != null) {
					return found;
				}
			}
		}
		// A null result makes click throw a NullPointerException, so a label that never appears
		// fails the calling test at that step.
		return null;
	}

	static View click(Activity a, int stringId) {
		// The label is looked up through the string resource, so it matches the text shown in the
		// current locale.
		View v = text(a.getWindow().getDecorView(), a.getString(stringId));
		v.performClick();
		return v;
	}

	/** A row of a list as its adapter draws it. */
	static View row(ListView list, int i) {
		// A null convertView makes the adapter inflate a new row that is not attached to the list;
		// clicks on its children run whatever listeners getView set on them.
		return list.getAdapter().getView(i, null, list);
	}

	static String text(View row, int id) {
		// The cast fails if the id is not a TextView, and findViewById returns null if the row has
		// no such id.
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	static void dialogButton(int id) {
		// The latest dialog is whichever dialog the app showed last, so this must run right after
		// the click that opens the wanted dialog.
		Dialog d = ShadowDialog.getLatestDialog();
		d.findViewById(id).performClick();
	}

	/** Buys the first package from the dashboard: packages, cart, checkout; returns the invoice. */
	static Activity invoice(Activity main) throws Exception {
		Activity packages = menu(main, "buy_credits");
		ListView list = packages.findViewById(R.id.listOfPackages);
		// The package list fills asynchronously; its adapter is set only once the packages have
		// arrived.
		AppRun.waitFor(() -> list.getAdapter() != null);
		row(list, 0).findViewById(R.id.btn_add_to_cart).performClick();
		Activity cart = AppRun.next(packages);
		cart.findViewById(R.id.cart_proceed).performClick();
		// The checkout confirmation dialog must be accepted before the invoice screen is started.
		dialogButton(R.id.customDialog_okBtn);
		return AppRun.next(cart);
	}

	static Activity paymentOptions(Activity invoice) throws Exception {
		click(invoice, R.string.pay_now);
		return AppRun.next(invoice);
	}

	@Test
	public void packageToCartToInvoiceToPaymentOptions() throws Exception {
		Activity packages = menu(dashboard("buyer@commerce.test"), "buy_credits");
		ListView list = packages.findViewById(R.id.listOfPackages);
		AppRun.waitFor(() -> list.getAdapter() != null);
		View first = row(list, 0);
		assertEquals("1 Featured Job", text(first, R.id.tv_packages_Name));
		// The package row shows the base price with tax still to be added; the cart adds it.
		assertEquals("PKR 2500 + tax", text(first, R.id.tv_packages_price));
		first.findViewById(R.id.btn_add_to_cart).performClick();

		Activity cart = AppRun.next(packages);
		ListView items = cart.findViewById(R.id.listOfItemsInCart);
		assertEquals("1 Featured Job (Featured)", text(row(items, 0), R.id.cartItemSubheading2));
		assertEquals("2500", ((TextView) cart.findViewById(R.id.amount_value)).getText().toString());
		assertEquals("400", ((TextView) cart.findViewById(R.id.tax_value)).getText().toString());
		// The net is the amount plus tax: 2500 + 400 = 2900, where 400 is 16% of 2500, the rate
		// the tax label shows.
		assertEquals("2900", ((TextView) cart.findViewById(R.id.net_value)).getText().toString());
		assertEquals(cart.getString(R.string.sales_tax_my_cart) + "(16%) :", text(cart.getWindow().getDecorView(), R.id.tax_label));
		cart.findViewById(R.id.ab_right_icon).performClick();   // the buy-credit icon
		// getNextStartedActivity reads the intent the buy-credit icon started without creating
		// that screen, so the test stays on the cart.
		assertEquals(ShowCreditDetails.class.getName(), shadowOf(cart).getNextStartedActivity().getComponent().getClassName());
		cart.findViewById(R.id.cart_proceed).performClick();
		dialogButton(R.id.customDialog_okBtn);

		Activity invoice = AppRun.next(cart);
		assertEquals(ShowInvoice.class, invoice.getClass());
		// Reached from the packages, the invoice is left through its exit dialog only.
		assertEquals(View.INVISIBLE, invoice.findViewById(R.id.ab_left_icon).getVisibility());
		Activity options = paymentOptions(invoice);
		android.widget.GridView grid = options.findViewById(R.id.listOfPaymentOptions);
		// Four payment options are expected; the wait covers both the adapter being set and all
		// four being present.
		AppRun.waitFor(() -> grid.getAdapter() != null && grid.getAdapter().getCount() == 4);
		// Position 2 selects the third option; the null view and id 0 stand for the tile that a
		// real tap would pass.
		grid.performItemClick(null, 2, 0);
		click(options, R.string.proceed);
		// Proceeding from the chosen option lands back on an invoice screen.
		assertEquals(ShowInvoice.class, AppRun.next(options).getClass());
	}

	/** The products list, opened from the packages screen's "add more", with every service loaded. */
	static Activity products(String email) throws Exception {
		Activity packages = menu(dashboard(email), "buy_credits");
		// The wait is on the shared package group rather than on the list adapter, so the add-more
		// tap happens after the packages are loaded.
		AppRun.waitFor(() -> Navigator.packageGroup.getPackages().size() > 0);
		packages.findViewById(R.id.linear_layout_add_more).performClick();
		Activity products = AppRun.next(packages);
		ListView list = products.findViewById(R.id.listOfProducts);
		// Four products are listed; the tests open row 0 and row 3.
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 4);
		return products;
	}

	@Test
	public void productTileToCartThenDeleteAndReopenCart() throws Exception {
		Activity products = products("products@commerce.test");
		ListView list = products.findViewById(R.id.listOfProducts);
		list.performItemClick(row(list, 0), 0, 0);

		ShowProductPackagesListDetail detail = (ShowProductPackagesListDetail) AppRun.next(products);
		// addToCartButton is read straight from the detail screen; it is non-null only once the
		// screen has built its tiles.
		AppRun.waitFor(() -> detail.addToCartButton != null);
		// The first child of the dynamic layout holds the tiles; tile 1 is the one priced 10000
		// and it is the one put in the cart.
		ViewGroup tiles = (ViewGroup) ((ViewGroup) detail.findViewById(R.id.linaer_dynamic_layout_main)).getChildAt(0);
		assertEquals("PKR 10000+" + detail.getString(R.string.tax_my_cart), text(tiles.getChildAt(1), R.id.tv_price_dynamic_item));
		tiles.getChildAt(1).findViewById(R.id.relativelayout_dynamic_item_main).performClick();
		detail.addToCartButton.performClick();

		Activity cart = AppRun.next(detail);
		ListView items = cart.findViewById(R.id.listOfItemsInCart);
		// The cart heading names the tile chosen on the detail screen.
		assertEquals("5 Featured Jobs", text(row(items, 0), R.id.cartItemHeading));
		row(items, 0).findViewById(R.id.cartItemDelete).performClick();
		dialogButton(R.id.customDialog_okBtn);
		// Both the shared cart data and the empty-cart view are checked, so the delete has reached
		// the data and the screen alike.
		AppRun.waitFor(() -> Navigator.cartData.items.isEmpty() && cart.findViewById(R.id.emptycart).getVisibility() == View.VISIBLE);

		// The products screen's cart button opens the cart without a type: it is fetched.
		click(products, R.string.view_cart);
		Activity again = AppRun.next(products);
		// The apiName of the shared response shows the cart screen asked the backend for the cart
		// contents.
		AppRun.waitFor(() -> Navigator.apiResponse.apiName.equals("viewCart"));
		assertEquals(ShowCart.class, again.getClass());
	}

	@Test
	public void premiumSelectShowsItsDescriptionAndSendsAContactSalesRequest() throws Exception {
		Activity products = products("premium@commerce.test");
		ListView list = products.findViewById(R.id.listOfProducts);
		// Row 3 is the product whose detail shows the shortlist description and a contact-sales
		// button.
		list.performItemClick(row(list, 3), 3, 0);

		Activity detail = AppRun.next(products);
		AppRun.waitFor(() -> text(detail.getWindow().getDecorView(), "Our recruiters shortlist the best candidates for your job.") != null);
		click(detail, R.string.contact_sales_person);
		AppRun.waitFor(() -> Navigator.apiResponse.apiName.equals("contactsales"));
		assertTrue(text(ShadowDialog.getLatestDialog().getWindow().getDecorView(), "Our sales team will contact you shortly.") != null);
		// The last entry in the backend inbox is the request the button just sent; from and type
		// are joined so one assertion covers both.
		JSONObject request = AppRun.backend().inbox().get(AppRun.backend().inbox().size() - 1);
		assertEquals("premium@commerce.test sales", request.getString("from") + " " + request.getString("type"));
	}

	@Test
	public void walletShortThenCashTopUpThenWalletPays() throws Exception {
		Activity main = dashboard("wallet@commerce.test");
		Activity options = paymentOptions(invoice(main));
		// While the wallet cannot cover the invoice, this tile opens a dialog whose cash button
		// starts the cash top-up screen.
		options.findViewById(R.id.banktransferLayout).performClick();
		dialogButton(R.id.cash);
		Activity cash = AppRun.next(options);
		((android.widget.EditText) cash.findViewById(R.id.amount)).setText("3000");
		cash.findViewById(R.id.proceed).performClick();
		Activity method = AppRun.next(cash);
		// The screen after proceeding shows the number of the cash invoice (view id as it stands),
		// which the backend is then told is paid.
		String cashInvoice = ((TextView) method.findViewById(R.id.invocieTV)).getText().toString();
		AppRun.backend().markPaid(cashInvoice);

		Activity balance = menu(main, "my_balance");
		ListView history = balance.findViewById(R.id.historyListView);
		AppRun.waitFor(() -> history.getAdapter() != null);
		// The newest history row is the cash top-up just paid, labelled with its invoice number.
		assertEquals("Cash invoice " + cashInvoice, text(row(history, 0), R.id.status));
		assertEquals("3000", text(row(history, 0), R.id.amount));
		// Navigator.formatAmount produces the balance text, so the assertion holds whatever number
		// format it uses.
		assertEquals(Navigator.formatAmount(3000.0), text(balance.getWindow().getDecorView(), R.id.priceBalance));

		// The same options screen is still live; now that the wallet holds 3000, the tile asks for
		// confirmation and pays from the wallet.
		options.findViewById(R.id.banktransferLayout).performClick();
		dialogButton(R.id.customDialog_okBtn);
		AppRun.waitFor(() -> Navigator.apiResponse.apiName.equals("activateProduct"));
		// The stored balance is what is left after paying the invoice: 3000 − 2900 = 100.
		assertEquals("100", Navigator.customerPrefs.getString("balance", ""));
		assertEquals("MY BALANCE (Rs. 100)", ((TextView) options.findViewById(R.id.invoiceNumber)).getText().toString());
	}

	/** Posts the transaction to the payment page as the web view's form does, and returns the page's report to MyHandler. */
	static org.json.JSONArray pageReport() throws Exception {
		// The action URL and transaction id come from the shared paymentParams, so they belong to
		// the card screen opened most recently.
		java.net.HttpURLConnection c = (java.net.HttpURLConnection) new java.net.URL(Navigator.paymentParams.getActionUrl()).openConnection();
		// setDoOutput makes HttpURLConnection send a POST, as the form does.
		c.setDoOutput(true);
		c.getOutputStream().write(("TransactionID=" + Navigator.paymentParams.getTransactionId()).getBytes("UTF-8"));
		String page = new String(c.getInputStream().readAllBytes(), "UTF-8");
		// The non-greedy group captures the argument list up to the first closing parenthesis and
		// semicolon; for handleResult(1, "a", "b"); it captures 1, "a", "b".
		java.util.regex.Matcher m = java.util.regex.Pattern.compile("MyHandler\\.handleResult\\((.*?)\\);").matcher(page);
		// On no match the whole page is the failure message, so the report can be read from the
		// test output.
		assertTrue(page, m.find());
		// The captured arguments are wrapped in brackets to parse as a JSON array, so each
		// argument must be a JSON literal.
		return new org.json.JSONArray("[" + m.group(1) + "]");
	}

	/** What the page's script does: calls the bridge the card screen registered. */
	static void report(Activity card, org.json.JSONArray r) throws Exception {
		// The Robolectric shadow returns the object the card screen registered with
		// addJavascriptInterface under MyHandler.
		Object bridge = shadowOf((android.webkit.WebView) card.findViewById(R.id.webView)).getJavascriptInterface("MyHandler");
		((app.common.util.JavascriptBridge) bridge).handleResult(r.getLong(0), r.getString(1), r.getString(2));
		AppRun.waitFor(() -> true);
	}

	@Test
	public void cardPaymentReportsUnpaidUntilTheBackendIsPaid() throws Exception {
		Activity options = paymentOptions(invoice(dashboard("card@commerce.test")));
		options.findViewById(R.id.creditCardLLayout).performClick();
		Activity card = AppRun.next(options);
		assertEquals(CreditCardWebview.class, card.getClass());
		report(card, pageReport());
		// The first report comes while the backend still has the transaction unpaid, so the screen
		// shows a toast, finishes and returns RESULT_CANCELED.
		assertEquals("Payment not received.", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
		assertTrue(card.isFinishing());
		assertEquals(Activity.RESULT_CANCELED, shadowOf(card).getResultCode());

		options.findViewById(R.id.creditCardLLayout).performClick();
		card = AppRun.next(options);
		// A new card screen means new payment parameters, so the transaction marked paid is the
		// one the second page post will report.
		AppRun.backend().markPaid(Navigator.paymentParams.getTransactionId());
		report(card, pageReport());
		Dialog result = ShadowDialog.getLatestDialog();
		assertEquals("Payment received. Thank you.", ((TextView) result.findViewById(R.id.noteTV)).getText().toString());
		result.findViewById(R.id.addBalance).performClick();
		// The card screen's result is handed to the options screen by hand through receiveResult,
		// after which the options screen finishes.
		shadowOf(options).receiveResult(card.getIntent(), shadowOf(card).getResultCode(), null);
		assertTrue(options.isFinishing());
		// From the finished card screen, two started screens lead to the invoice list.
		Activity invoices = AppRun.next(AppRun.next(card));
		ListView list = invoices.findViewById(R.id.listOfInvoices);
		AppRun.waitFor(() -> list.getAdapter() != null);
		assertEquals("Payment Received", text(row(list, 0), R.id.status));
	}

	@Test
	public void creditsShowCountsUnlimitedAndLeadToBuyingWhenUsedUp() throws Exception {
		Activity main = dashboard("credits@commerce.test");
		String userId = Navigator.session.getUserId();
		// FJ gets 2 credits, TJ gets 1 with -1 as the last argument, and CVS gets UL; the rows
		// below list them in that order.
		AppRun.backend().grantCredits(userId, "FJ", "2", 30);
		AppRun.backend().grantCredits(userId, "TJ", "1", -1);
		AppRun.backend().grantCredits(userId, "CVS", "UL", 30);
		Activity credits = menu(main, "available_credits");
		ListView list = credits.findViewById(R.id.listOfCredits);
		AppRun.waitFor(() -> list.getAdapter() != null);
		assertEquals("2", text(row(list, 0), R.id.creditCountText1));
		// The TJ grant is listed as 0 even though 1 was granted.
		assertEquals("0", text(row(list, 1), R.id.creditCountText1));
		// UL passes through to the count text unchanged.
		assertEquals("UL", text(row(list, 2), R.id.creditCountText1));

		list.performItemClick(row(list, 0), 0, 0);
		// A row that still has credits starts no screen when tapped.
		assertEquals(null, shadowOf(credits).peekNextStartedActivity());
		list.performItemClick(row(list, 1), 1, 0);
		Activity detail = AppRun.next(credits);
		// A used-up row starts a screen that carries that row's feature code.
		assertEquals("TJ", detail.getIntent().getStringExtra("featureCode"));
	}

	@Test
	public void creditsAndInvoicesOpenedOfflineKeepTheNetworkErrorWhenARetryFindsItOfflineAgain() throws Exception {
		Activity main = dashboard("offline@commerce.test");
		ConnectivityManager network = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
		// The connected network is kept so it can be restored after each offline step.
		NetworkInfo online = network.getActiveNetworkInfo();
		for (String action : new String[] {"available_credits", "show_invoices"}) {
			shadowOf(network).setActiveNetworkInfo(null);
			Activity screen = menu(main, action);
			assertEquals(main.getString(R.string.network_not_available), text(screen.getWindow().getDecorView(), R.id.tv_noDataFound_description));
			shadowOf(network).setActiveNetworkInfo(online);
			((ScreenTracker.ConnectivityListener) screen).onConnectivityChanged(true);
			shadowOf(network).setActiveNetworkInfo(null);
			screen.findViewById(R.id.btn_noDataFound_action).performClick();   // retry
			// The retry, made offline again, leaves the no-data view shown with the network
			// message and not an empty list.
			assertTrue(action, screen.findViewById(R.id.noDataFound_Parent_view).isShown());
			assertEquals(main.getString(R.string.network_not_available), text(screen.getWindow().getDecorView(), R.id.tv_noDataFound_description));
			// The network is restored at the end of each pass, so the next menu entry and any
			// later step start online.
			shadowOf(network).setActiveNetworkInfo(online);
		}
	}

	/** Lets an invoice's web view report its page as loaded, as the real WebView does. */
	static void pageLoaded(Activity invoice) {
		android.webkit.WebView web = invoice.findViewById(R.id.invoiceDetails);
		// The shadow returns the WebViewClient the invoice screen registered, and the
		// page-finished callback is run on it with a null URL.
		shadowOf(web).getWebViewClient().onPageFinished(web, null);
	}

	@Test
	public void invoicesOpenDetailPaidWithoutPayBarPendingToPayment() throws Exception {
		Activity main = dashboard("invoices@commerce.test");
		Activity first = invoice(main);
		// The first invoice is paid on the backend, so the list below holds one paid and one
		// pending invoice.
		AppRun.backend().markPaid(Navigator.invoice.getOrderId());
		// Left through its exit dialog, an invoice made from the packages returns to them.
		first.onBackPressed();
		dialogButton(R.id.customDialog_okBtn);
		// Two screens later the app is back on the package list.
		assertEquals(ShowPackagesList.class, AppRun.next(AppRun.next(first)).getClass());
		// The second invoice is left unpaid.
		invoice(main);
		Activity invoices = menu(main, "show_invoices");
		ListView list = invoices.findViewById(R.id.listOfInvoices);
		AppRun.waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2);
		// The unpaid second invoice is row 0, so the newest invoice is listed first.
		assertEquals("Payment Pending", text(row(list, 0), R.id.status));
		assertEquals("2900 (PKR)", text(row(list, 0), R.id.amount));
		list.performItemClick(row(list, 1), 1, 0);
		Activity paid = AppRun.next(invoices);
		pageLoaded(paid);
		// A paid invoice hides its bottom pay bar once the page has loaded.
		assertEquals(View.GONE, paid.findViewById(R.id.bottomContainer).getVisibility());

		// The list is opened again from the menu so the second tap works on a freshly loaded list.
		invoices = menu(main, "show_invoices");
		ListView again = invoices.findViewById(R.id.listOfInvoices);
		AppRun.waitFor(() -> again.getAdapter() != null && again.getAdapter().getCount() == 2);
		again.performItemClick(row(again, 0), 0, 0);
		Activity pending = AppRun.next(invoices);
		pageLoaded(pending);
		assertEquals(View.VISIBLE, pending.findViewById(R.id.bottomContainer).getVisibility());
		Activity options = paymentOptions(pending);
		// The amount is shown with a thousands separator: 2900 becomes 2,900.
		assertEquals(options.getString(R.string.total_amount_paid) + " 2,900 PKR",
				((TextView) options.findViewById(R.id.paymentOptionAmountSubHeading)).getText().toString());

		// The invoice list's search asks for a CV search.
		org.robolectric.fakes.RoboMenu searchMenu = new org.robolectric.fakes.RoboMenu(invoices);
		// The options menu is built into a fake menu, and its first item is selected as if the
		// search icon had been tapped.
		invoices.onCreateOptionsMenu(searchMenu);
		invoices.onOptionsItemSelected(searchMenu.getItem(0));
		assertEquals("cv", shadowOf(invoices).getNextStartedActivity().getStringExtra("searchType"));
	}

	@Test
	public void bankDetailsSavedFromTheBankListThenShownForTransfer() throws Exception {
		Activity main = dashboard("bank@commerce.test");
		Activity bank = menu(main, "bank_details");
		android.widget.Spinner banks = bank.findViewById(R.id.spinnerBanks);
		AppRun.waitFor(() -> banks.getAdapter() != null);
		// The bank list loads asynchronously; position 1 is the bank that the add-balance screen
		// later shows.
		assertEquals("Habib Bank", banks.getAdapter().getItem(1));
		banks.setSelection(1);
		ViewGroup digits = bank.findViewById(R.id.account_layout);
		// The fourteen account-digit boxes appear only after a bank is chosen.
		AppRun.waitFor(() -> digits.getChildCount() == 14);
		for (int i = 0; i < 14; i++) {
			((TextView) digits.getChildAt(i).findViewById(R.id.account_item)).setText(String.valueOf(i % 10));
		}
		((TextView) bank.findViewById(R.id.account_item)).setText("acme payroll");
		bank.findViewById(R.id.saveAndAddBalanceLayout).performClick();

		Activity addBalance = AppRun.next(bank);
		assertEquals("Habib Bank", ((TextView) addBalance.findViewById(R.id.bankName)).getText().toString());
		// The fourteen boxes are joined in order into the account number.
		assertEquals("01234567890123", ((TextView) addBalance.findViewById(R.id.accountNumberTV)).getText().toString());
		Activity details = menu(main, "bank_details");
		// Once bank details are saved, the same menu entry opens the read-only screen.
		assertEquals(BankDetailsNonEditableActivity.class, details.getClass());
		// The holder name was typed in lower case and is shown title-cased.
		assertEquals("Acme Payroll", ((TextView) details.findViewById(R.id.accountHolderName)).getText().toString());
	}

	@Test
	public void outsideThePkrCountryPricesInvoiceInItsCurrencyWithoutWalletPayment() throws Exception {
		// The country code is written to the location preferences before launch, so the invoice is
		// priced for that country.
		org.robolectric.RuntimeEnvironment.getApplication().getSharedPreferences("LOCATION_DATA_PREF", 0).edit()
				.putString("CurrentCountryCode", "AE").commit();
		Activity invoice = invoice(dashboard("dubai@commerce.test"));
		assertEquals("AED", Navigator.invoice.getCurrency());
		Activity options = paymentOptions(invoice);
		// Outside the PKR country the bank-transfer tile, which pays from the wallet, is disabled
		// while the card tile stays enabled.
		assertTrue(!options.findViewById(R.id.banktransferLayout).isEnabled());
		assertTrue(options.findViewById(R.id.creditCardLLayout).isEnabled());
	}

	@Test
	public void freeFeaturedJobShowsPendingPaymentOnItsFirstOpening() throws Exception {
		String userId = AppRun.employer("pending@commerce.test");
		AppRun.backend().verifyNic(userId, "3520212345671");
		String jid = AppRun.backend().postJob(userId, new org.json.JSONObject().put("jobTitle", "Accountant").put("jobDesc", "Books"));
		// The job is set up on the backend before launch, so the dashboard's job list holds only
		// this job.
		AppRun.backend().freeFeatured(jid);
		Activity main = AppRun.next(AppRun.launch());
		ListView jobs = main.findViewById(R.id.listOfJobs);
		AppRun.waitFor(() -> jobs.getAdapter() != null && jobs.getAdapter().getCount() == 1);
		jobs.performItemClick(row(jobs, 0), 0, 0);
		Activity pending = AppRun.next(main);
		assertEquals(ShowPendingPayment.class, pending.getClass());
		assertTrue(((TextView) pending.findViewById(R.id.paymentMsg)).getText().toString().startsWith("Your free featured job"));
		jobs.performItemClick(row(jobs, 0), 0, 0);
		// A second tap on the same job starts the applicants screen; only the first opening shows
		// the pending payment.
		assertEquals(ShowApplicants.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
	}
}
