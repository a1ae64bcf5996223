/*
 * Part of the stand-in for the job portal's REST backend (see Backend): services and packages,
 * the cart, orders and invoices, payment by wallet, card, cash or bank transfer, the wallet,
 * banks and credits. The card-payment page is a billing stand-in: it reports every payment as
 * not received until a test's own call to Backend.markPaid settles it.
 */
package pk.meltatec.backend;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class CommerceApi extends Api {

    CommerceApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("rest_employer_services", this::services);
        routes.put("rest_employer_packages", this::packages);
        routes.put("rest_employer_addtocart", this::addToCart);
        routes.put("rest_employer_viewcart", this::cart);
        routes.put("rest_employer_addtocartconfirm", this::checkout);
        routes.put("rest_employer_contact_sales", this::contactSales);
        routes.put("rest_employer_paymentOptions", this::paymentOptions);
        routes.put("rest_employer_getInvoices", this::invoices);
        routes.put("rest_employer_getInvoiceDetail", this::invoiceDetail);
        routes.put("rest_employer_getcredits", this::credits);
        routes.put("rest_activateProduct", this::payByWallet);
        routes.put("rest_ccPayment", this::cardPayment);
        routes.put("rest_getWalletHistory", this::walletHistory);
        routes.put("rest_get_banks", this::banks);
        routes.put("rest_bank_details", this::bankDetails);
        routes.put("rest_createInvoice", this::createCashInvoice);
        routes.put("rest_getInvoices", this::cashInvoices);
    }

    private JSONObject services(Call c) throws JSONException {
        c.user();
        JSONArray list = new JSONArray();
        JSONArray services = store.data.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            JSONObject s = services.optJSONObject(i);
            list.put(o("service_code", s.optString("service_code"), "service_name", s.optString("service_name"),
                    "description", s.optString("description"), "iconUrl", s.optString("iconUrl")));
        }
        return ok("services", "ok").put("data", o("packages", list));
    }

    private JSONObject packages(Call c) throws JSONException {
        c.user();
        JSONObject service = null;
        JSONArray services = store.data.optJSONArray("services");
        for (int i = 0; i < services.length() && service == null; i++) {
            JSONObject s = services.optJSONObject(i);
            if (c.h("packCode").isEmpty() ? s.optBoolean("mobile") : s.optString("service_code").equals(c.h("packCode"))) {
                service = s;
            }
        }
        if (service == null) {
            return fail("getpackages", "No packages found.");
        }
        String currency = store.currency(c.h("country_id"));
        JSONArray packs = new JSONArray();
        JSONArray source = service.optJSONArray("packages");
        for (int i = 0; i < source.length(); i++) {
            JSONObject p = source.optJSONObject(i);
            packs.put(o("pack_id", p.optString("pack_id"), "pack_name", p.optString("pack_name"),
                    "price", p.optJSONObject("price").optString(currency), "description", p.optString("description"),
                    "pack_expiry", p.optString("expiry") + " days", "expiry", p.optString("expiry"), "credits", p.optString("credits")));
        }
        JSONObject detail = o("service_id", service.optString("service_id"), "service_name", service.optString("service_name"),
                "description", service.optString("description"), "mihnati_description", service.optString("description"),
                "isFeatured", service.optString("isFeatured"), "currency", currency);
        return ok("getpackages", "ok").put("data", o("currency", currency, "service_name", service.optString("service_name"),
                "serviceDetail", detail, "packages", packs));
    }

    private static double total(List<JSONObject> items) {
        double sum = 0;
        for (JSONObject item : items) {
            sum += item.optDouble("unitPrice", 0);
        }
        return sum;
    }

    private JSONObject cartReply(String apiName, String msg, Store.Employer e) throws JSONException {
        JSONObject reply = ok(apiName, msg).put("tot", str(e.cart.size()));
        if (!e.cart.isEmpty()) {
            double sum = total(e.cart), tax = sum * store.data.optDouble("taxPercent", 0) / 100;
            reply.put("data", new JSONArray(e.cart)).put("totals", o("totprice", Store.money(sum),
                    "netPrice", Store.money(sum + tax), "totalTax", Store.money(tax), "taxValue", store.data.optString("taxPercent")));
        }
        return reply;
    }

    private JSONObject addToCart(Call c) throws JSONException {
        Store.Employer e = c.user();
        JSONObject[] found = store.pack(c.b("packID"));
        Store.Job job = store.jobs.get(c.b("jid"));
        if (found == null || !c.b("jid").isEmpty() && (job == null || !job.employer.equals(e.id))) {
            return fail("checkout", "This package is not available.");
        }
        String currency = store.currency(c.h("country_id"));
        if (!e.cart.isEmpty() && !e.cart.get(0).optString("currency").equals(currency)) {
            return fail("checkout", "Your cart holds items in another currency.");
        }
        JSONObject pack = found[1];
        e.cart.add(o("sb_id", store.nextId(), "pack_id", pack.optString("pack_id"), "service_code", found[0].optString("service_code"),
                "name", pack.optString("pack_name"), "unitPrice", pack.optJSONObject("price").optString(currency), "currency", currency,
                "credits", pack.optString("credits"), "expiry", pack.optString("expiry"), "jid", c.b("jid"),
                "packageInfo", o("description", pack.optString("description"), "invoice_desc", pack.optString("pack_name")
                        + " (" + found[0].optString("service_name") + ")")));
        return cartReply("checkout", "The package has been added to your cart.", e);
    }

    private JSONObject cart(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (!c.method.equals("DELETE")) {
            return cartReply("viewCart", e.cart.isEmpty() ? "Your cart is empty." : "ok", e);
        }
        for (Iterator<JSONObject> it = e.cart.iterator(); it.hasNext();) {
            if (it.next().optString("sb_id").equals(c.h("sb_id"))) {
                it.remove();
                return cartReply("delCart", "The item has been removed from your cart.", e);
            }
        }
        return fail("delCart", "This item is not in your cart.");
    }

    /** Turns the cart into an order (invoice); with an empty cart, sets the payment method of the latest unpaid order. */
    private JSONObject checkout(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Order order = null;
        if (!e.cart.isEmpty()) {
            order = new Store.Order();
            order.id = store.nextId();
            order.employer = e.id;
            order.date = Store.now();
            order.currency = e.cart.get(0).optString("currency");
            order.items.addAll(e.cart);
            order.total = total(e.cart);
            order.tax = order.total * store.data.optDouble("taxPercent", 0) / 100;
            order.net = order.total + order.tax;
            store.orders.put(order.id, order);
            e.cart.clear();
        } else {
            for (Store.Order o : store.orders.values()) {
                if (o.employer.equals(e.id) && !o.paid) {
                    order = o;
                }
            }
            if (order == null) {
                return fail("checkout", "Your cart is empty.");
            }
        }
        if (!c.h("transMethod").isEmpty()) {
            order.transMethod = c.h("transMethod");
        }
        return ok("checkout", "Your invoice has been created.").put("data", invoiceData(order)).put("html", invoiceHtml(order));
    }

    private Store.Order ownOrder(Store.Employer e, String id) {
        Store.Order order = store.orders.get(id);
        return order != null && order.employer.equals(e.id) ? order : null;
    }

    private JSONObject invoiceData(Store.Order order) throws JSONException {
        return o("currency", order.currency, "netPrice", Store.money(order.net), "orderId", order.id,
                "paymentStatus", status(order));
    }

    private static String status(Store.Order order) {
        return order.paid ? "Payment Received" : "Payment Pending";
    }

    private String invoiceHtml(Store.Order order) {
        StringBuilder html = new StringBuilder("<html><body><h2>Invoice " + order.id + "</h2><p>" + order.date.split(" ")[0]
                + "</p><table>");
        for (JSONObject item : order.items) {
            html.append("<tr><td>").append(JobApi.escape(item.optString("name"))).append("</td><td>").append(order.currency)
                    .append(' ').append(item.optString("unitPrice")).append("</td></tr>");
        }
        return html.append("<tr><td>Tax</td><td>").append(order.currency).append(' ').append(Store.money(order.tax))
                .append("</td></tr><tr><th>Total</th><th>").append(order.currency).append(' ').append(Store.money(order.net))
                .append("</th></tr></table><p>").append(status(order)).append("</p></body></html>").toString();
    }

    private JSONObject contactSales(Call c) throws JSONException {
        Store.Employer e = c.user();
        store.inbox.add(o("from", e.email, "type", "sales", "message", "Contact me about " + c.b("prodType"), "date", Store.now()));
        return ok("contactsales", "Our sales team will contact you shortly.");
    }

    private JSONObject paymentOptions(Call c) throws JSONException {
        c.user();
        return ok("paymentOptions", "ok").put("data", store.data.optJSONArray("paymentOptions"));
    }

    private JSONObject invoices(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> list = new ArrayList<>();
        for (Store.Order order : store.orders.values()) {
            if (order.employer.equals(e.id)) {
                StringBuilder ids = new StringBuilder();
                for (JSONObject item : order.items) {
                    ids.append(ids.length() == 0 ? "" : ",").append(item.optString("sb_id"));
                }
                list.add(0, o("amount", Store.money(order.net), "transMethod", order.transMethod, "transDate", order.date,
                        "postalCode", "", "discountType", "", "transID", order.id, "sb_ids", ids.toString(), "discountAvailed", "0",
                        "invoice_file", store.baseUrl + Backend.FILES_PATH + "invoice-" + order.id + ".html",
                        "paymentStatus", status(order), "transStatus", order.paid ? "Completed" : "Pending", "currency", order.currency));
            }
        }
        return ok("invoices", list.isEmpty() ? "You have no invoices." : "ok").put("tot", str(list.size())).put("data", page(list, c, 10));
    }

    private JSONObject invoiceDetail(Call c) throws JSONException {
        Store.Order order = ownOrder(c.user(), c.h("transId"));
        if (order == null) {
            return fail("invoiceDetail", "Invoice not found.");
        }
        return ok("invoiceDetail", "ok").put("data", invoiceData(order)).put("html", invoiceHtml(order));
    }

    /** The invoice page an invoice's invoice_file points to. */
    byte[] invoiceFile(String orderId) {
        Store.Order order = store.orders.get(orderId);
        return order == null ? null : invoiceHtml(order).getBytes(StandardCharsets.UTF_8);
    }

    /** Every service with the credits left (UL unlimited, "" never bought) and the latest expiry. */
    private JSONObject credits(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> list = new ArrayList<>();
        JSONArray services = store.data.optJSONArray("services");
        for (int i = 0; i < services.length(); i++) {
            String code = services.optJSONObject(i).optString("service_code");
            String expiry = "0000-00-00";
            for (Store.Credit credit : e.credits) {
                if (credit.prodCode.equals(code) && credit.expiry.compareTo(expiry) > 0) {
                    expiry = credit.expiry;
                }
            }
            int left = store.creditsLeft(e, code);
            list.add(o("credits", expiry.startsWith("0000") ? "" : left < 0 ? "UL" : str(left), "expiryDate", expiry,
                    "prodCode", code, "serviceName", services.optJSONObject(i).optString("service_name")));
        }
        return ok("viewCredits", "ok").put("data", page(list, c, list.size()));
    }

    private JSONObject payByWallet(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Order order = ownOrder(e, c.h("orderId"));
        if (order == null || order.paid) {
            return fail("activateProduct", order == null ? "Invoice not found." : "This invoice is already paid.");
        }
        if (!order.currency.equals(store.data.optString("walletCurrency"))) {
            return fail("activateProduct", "Only " + store.data.optString("walletCurrency") + " invoices can be paid from the wallet.");
        }
        if (e.wallet < order.net) {
            return fail("activateProduct", "Your wallet balance is not enough for this invoice.").put("walletBalance", Store.money(e.wallet));
        }
        e.wallet -= order.net;
        store.walletEntry(e, "Paid invoice " + order.id, order.net, "debit");
        order.transMethod = "WL";
        store.fulfil(order);
        return ok("activateProduct", "Payment Successful").put("walletBalance", Store.money(e.wallet));
    }

    private JSONObject cardPayment(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Order order = ownOrder(e, c.h("invoiceNumber"));
        if (order == null || order.paid) {
            return fail("ccPayment", order == null ? "Invoice not found." : "This invoice is already paid.");
        }
        Store.Payment p = new Store.Payment();
        p.id = "TX" + store.nextId();
        p.kind = "card";
        p.employer = e.id;
        p.order = order.id;
        p.amount = order.net;
        p.date = Store.now();
        store.payments.put(p.id, p);
        order.transMethod = "CC";
        return ok("ccPayment", "ok").put("PaymentPortal", store.baseUrl + Backend.PAY_PATH + "?TransactionID=" + p.id).put("TransactionID", p.id);
    }

    /** The card gateway's page: it shows the transaction and reports its state to the app's MyHandler bridge. */
    byte[] paymentPage(String transactionId) {
        Store.Payment p = store.payments.get(transactionId);
        boolean known = p != null && p.kind.equals("card");
        int code = known && p.paid ? 0 : 1;
        String msg = !known ? "Transaction not found." : p.paid ? "Payment received. Thank you." : "Payment not received.";
        String invoice = known ? "Invoice " + p.order + ": " + store.orders.get(p.order).currency + " " + Store.money(p.amount) : "";
        String html = "<!DOCTYPE html><html><head><title>Card payment</title></head><body><h3>Card payment</h3><p>"
                + JobApi.escape(invoice) + "</p><p id=\"status\">" + msg + "</p><script>if (window.MyHandler) { MyHandler.handleResult("
                + code + ", " + JSONObject.quote(msg) + ", " + JSONObject.quote(transactionId) + "); }</script></body></html>";
        return html.getBytes(StandardCharsets.UTF_8);
    }

    /** Backend.markPaid: a card transaction or bank-transfer order activates its packages; a cash invoice tops up the wallet. */
    void settle(String id) {
        Store.Payment p = store.payments.get(id);
        Store.Order order = store.orders.get(p == null ? id : p.order);
        if (p != null && p.kind.equals("cash")) {
            if (!p.paid) {
                Store.Employer e = store.employers.get(p.employer);
                e.wallet += p.amount;
                store.walletEntry(e, "Cash invoice " + p.id, p.amount, "credit");
            }
        } else if (order != null) {
            store.fulfil(order);
        } else {
            throw new IllegalArgumentException("no payment or order " + id);
        }
        if (p != null) {
            p.paid = true;
        }
    }

    private JSONObject walletHistory(Call c) throws JSONException {
        Store.Employer e = c.user();
        return ok("getWalletHistory", e.walletHistory.isEmpty() ? "No transactions yet." : "ok")
                .put("data", new JSONArray(e.walletHistory))
                .put("wallet", o("walletBalance", Store.money(e.wallet), "isVerified", e.bankVerified));
    }

    private JSONObject banks(Call c) throws JSONException {
        return ok("getBanks", "ok").put("data", store.data.optJSONArray("banks"));
    }

    private JSONObject bankDetails(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (c.b("bankName").isEmpty() || c.b("accountName").isEmpty()) {
            return fail("addBankDetails", "Please enter your bank and account name.");
        }
        String url = "";
        JSONArray banks = store.data.optJSONArray("banks");
        for (int i = 0; i < banks.length(); i++) {
            JSONObject bank = banks.optJSONObject(i);
            if (bank.optString("bank_name").equals(c.b("bankName")) || bank.optString("bank_code").equals(c.b("bankCode"))) {
                url = bank.optString("online_banking_url");
            }
        }
        e.bank = o("accountOwner", c.b("accountOwner"), "bankName", c.b("bankName"), "accountName", c.b("accountName"),
                "bankCode", c.b("bankCode"), "accountNumber", c.b("accountNumber"), "onlineBankingUrl", url);
        e.bankVerified = "n";
        return ok("addBankDetails", "Your bank details have been saved.")
                .put("data", o("userData", userData(e), "companyData", store.data.optJSONObject("companyData")));
    }

    private JSONObject createCashInvoice(Call c) throws JSONException {
        Store.Employer e = c.user();
        double amount;
        try {
            amount = Double.parseDouble(c.b("amount"));
        } catch (NumberFormatException bad) {
            amount = 0;
        }
        if (amount <= 0) {
            return fail("createInvoice", "Please enter a valid amount.");
        }
        Store.Payment p = new Store.Payment();
        p.id = store.nextId();
        p.kind = "cash";
        p.employer = e.id;
        p.amount = amount;
        p.date = Store.now();
        store.payments.put(p.id, p);
        return ok("createInvoice", "Your cash invoice has been created.")
                .put("data", o("invoiceNumber", p.id, "amount", Store.money(amount), "date", p.date, "status", "Pending"));
    }

    private JSONObject cashInvoices(Call c) throws JSONException {
        Store.Employer e = c.user();
        JSONArray list = new JSONArray();
        List<Store.Payment> payments = new ArrayList<>(store.payments.values());
        for (int i = payments.size() - 1; i >= 0; i--) {
            Store.Payment p = payments.get(i);
            if (p.kind.equals("cash") && p.employer.equals(e.id)) {
                list.put(o("amount", Store.money(p.amount), "date", p.date, "status", p.paid ? "Paid" : "Pending", "invoiceNumber", p.id));
            }
        }
        return ok("getInvoices", list.length() == 0 ? "You have no cash invoices." : "ok").put("data", list);
    }
}
