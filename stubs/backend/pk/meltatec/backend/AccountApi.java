/*
 * Part of the stand-in for the job portal's REST backend (see Backend): heartbeat, sign-in,
 * sign-up, passwords, sign-out, profile, companies, CNIC verification, city areas and contact-us.
 */
package pk.meltatec.backend;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

final class AccountApi extends Api {

    AccountApi(Store store) {
        super(store);
    }

    @Override
    void register(Map<String, Handler> routes) {
        routes.put("rest_heartBeat", this::heartbeat);
        routes.put("rest_login", this::login);
        routes.put("rest_employer_register", this::signUp);
        routes.put("rest_test_email", this::testEmail);
        routes.put("rest_resetpassword", this::resetPassword);
        routes.put("rest_change_password", this::changePassword);
        routes.put("rest_logOut", this::logOut);
        routes.put("rest_employer_employer_profile", this::profile);
        routes.put("rest_employer_get_companies", this::companies);
        routes.put("rest_employer_change_default_company", this::defaultCompany);
        routes.put("rest_employer_companyDetails", this::companyDetails);
        routes.put("rest_employer_cnic_status", this::cnicStatus);
        routes.put("rest_employer_cnic_verification", this::cnicVerification);
        routes.put("rest_employer_city_areas", this::cityAreas);
        routes.put("rest_employer_contactus", this::contactUs);
        routes.put("rest_photo", this::photo);
    }

    private JSONObject heartbeat(Call c) throws JSONException {
        JSONObject reply = ok("heartbeat", "ok");
        JSONObject data = new JSONObject();
        if (!c.h("user_id").isEmpty()) {
            Store.Employer e = c.user();
            data = loginData(e, c.num("rows", 10));
            reply.put("user_id", e.id);
        }
        JSONObject social = store.data.optJSONObject("socialSettings");
        for (String key : Store.keys(social)) {
            data.put(key, social.get(key));
        }
        data.put("appSettings", store.data.optJSONObject("appSettings"));
        return reply.put("data", data);
    }

    private JSONObject signedIn(Store.Employer e, String apiName, String msg, int rows) throws JSONException {
        store.sessions.add(e.id);
        e.previousLogin = e.lastLogin.isEmpty() ? e.created : e.lastLogin;
        e.lastLogin = Store.now();
        return ok(apiName, msg).put("user_id", e.id).put("data", loginData(e, rows));
    }

    private JSONObject login(Call c) throws JSONException {
        if (c.b("email").isEmpty() || c.b("password").isEmpty()) {
            return fail("login", "Please enter your email and password.");
        }
        Store.Employer e = store.employerByEmail(c.b("email"));
        if (e == null || !e.password.equals(c.body.optString("password"))) {
            return reply(10, "login", "Invalid email or password.");
        }
        return signedIn(e, "login", "Welcome back", rows(c.b("rows")));
    }

    private static int rows(String value) {
        try {
            return Integer.parseInt(value);
        } catch (NumberFormatException e) {
            return 10;
        }
    }

    private JSONObject signUp(Call c) throws JSONException {
        String email = c.b("email");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || c.b("password").length() < 6) {
            return fail("register", "Please enter a valid email and a password of at least 6 characters.");
        }
        if (c.b("company_name").isEmpty() || c.b("firstname").isEmpty()) {
            return fail("register", "Please enter your name and your company's name.");
        }
        if (store.employerByEmail(email) != null) {
            return fail("register", "This email is already registered.");
        }
        JSONObject company = o("company_name", c.b("company_name"), "industry_id", c.b("industry"),
                "no_of_employee", c.b("no_of_employee"), "country", c.b("country"), "city", c.b("city"),
                "areaName", c.b("areaName"), "voucher_code", c.b("voucher_code"), "designation_id", c.b("jobDesignation"));
        Store.Employer e = store.addEmployer(email, c.body.optString("password"), company);
        e.firstName = c.b("firstname");
        e.lastName = c.b("lastname");
        e.mobile = c.b("mobile");
        e.designation = c.b("jobDesignation");
        e.countryId = c.b("country");
        e.cityId = c.b("city");
        store.setNic(e, c.b("NIC"));
        return signedIn(e, "register", "Your account has been created.", 10);
    }

    private JSONObject testEmail(Call c) throws JSONException {
        String email = c.b("email_address");
        if (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) {
            return fail("testEmail", "Please enter a valid email address.");
        }
        return store.employerByEmail(email) != null ? reply(10, "testEmail", "This email is already registered.")
                : ok("testEmail", "This email is available.");
    }

    private JSONObject resetPassword(Call c) throws JSONException {
        Store.Employer e = store.employerByEmail(c.b("email"));
        if (e == null) {
            return fail("resetPassword", "No account is registered with this email.");
        }
        String token = UUID.randomUUID().toString();
        store.outbox.add(o("to", e.email, "subject", "Reset your password", "date", Store.now(),
                "message", "Open " + store.baseUrl + "/reset/" + token + " to choose a new password.", "token", token));
        return ok("resetPassword", "We have emailed you a link to reset your password.");
    }

    private JSONObject changePassword(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (!e.password.equals(c.body.optString("password"))) {
            return fail("changePassword", "Your current password is incorrect.");
        }
        if (c.b("new_pass").length() < 6) {
            return fail("changePassword", "The new password must have at least 6 characters.");
        }
        e.password = c.body.optString("new_pass");
        return ok("changePassword", "Your password has been changed.");
    }

    private JSONObject logOut(Call c) throws JSONException {
        store.sessions.remove(c.h("user_id"));
        return ok("logOut", "You have signed out.");
    }

    private JSONObject profile(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (!c.id.equals(e.id)) {
            return fail("updateProfile", "Profile not found.");
        }
        if (c.b("firstname").isEmpty()) {
            return fail("updateProfile", "Please enter your first name.");
        }
        Store.Employer other = c.b("email").isEmpty() ? null : store.employerByEmail(c.b("email"));
        if (other != null && other != e) {
            return reply(10, "updateProfile", "This email is already registered.");
        }
        e.firstName = c.b("firstname");
        e.lastName = c.b("lastname");
        e.countryId = store.code("country", c.b("country"));
        e.cityId = store.code("city", c.b("cityString").isEmpty() ? c.b("city") : c.b("cityString"));
        e.mobile = c.b("mobile");
        if (!c.b("email").isEmpty()) {
            e.email = c.b("email");
        }
        if (!c.b("photo").isEmpty()) {
            try {
                e.photo = savePicture(c.b("photo"), "photo-" + e.id);
            } catch (IllegalArgumentException bad) {
                return fail("updateProfile", "The picture could not be read.");
            }
        }
        return ok("updateProfile", "Your profile has been updated.");
    }

    private JSONObject companies(Call c) throws JSONException {
        Store.Employer e = c.user();
        List<JSONObject> list = new ArrayList<>();
        for (String id : e.companies) {
            list.add(companyItem(store.companies.get(id), e));
        }
        return ok("employerCompany", "ok").put("data", page(list, c, list.size()));
    }

    private JSONObject defaultCompany(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (!e.companies.contains(c.id)) {
            return fail("updateDefaultCompany", "Company not found.");
        }
        e.defaultCompany = c.id;
        return ok("updateDefaultCompany", "Your default company has been changed.")
                .put("result", o("user_id", e.id, "data", loginData(e, c.num("rows", 10))));
    }

    private JSONObject companyDetails(Call c) throws JSONException {
        Store.Employer e = c.user();
        Store.Company company = store.companies.get(c.id.isEmpty() ? e.defaultCompany : c.id);
        boolean update = c.method.equals("PUT");
        if (company == null || !e.companies.contains(company.id)) {
            return fail(update ? "updatecompany" : "companyDetail", "Company not found.");
        }
        if (!update) {
            return ok("companyDetail", "ok").put("data", companyDetail(company, e));
        }
        if (c.b("company_name").isEmpty()) {
            return fail("updatecompany", "Please enter the company name.");
        }
        JSONObject f = company.fields;
        String[][] names = {{"industry", "industry_id"}, {"company_name", "company_name"}, {"ceoName", "ceoName"},
                {"hrName", "hrName"}, {"jobDesignation", "designation_id"}, {"company_detail", "company_detail"},
                {"company_phone", "phone"}, {"companyOwnType", "companyOwnType"}, {"no_of_employee", "no_of_employee"},
                {"noOffices", "noOffices"}, {"originCompany", "originCompany"}, {"serviceProviding", "ppsp"},
                {"country", "country"}, {"city", "city"}, {"company_address", "areaName"}};
        for (String[] n : names) {
            if (c.body.has(n[0])) {
                f.put(n[1], c.b(n[0]));
            }
        }
        String photo = c.b("photo");
        if (c.body.has("photo") && photo.isEmpty()) {
            f.remove("logoUrl");
        } else if (!photo.isEmpty() && !photo.startsWith("http")) {
            try {
                f.put("logoUrl", savePicture(photo, "logo-" + company.id));
            } catch (IllegalArgumentException bad) {
                return fail("updatecompany", "The picture could not be read.");
            }
        }
        JSONObject data = companyDetail(company, e).put("country", f.optString("country"))
                .put("nationality", store.label("country", f.optString("originCompany"))).put("nationality_id", f.optString("originCompany"));
        return ok("updatecompany", "Your company details have been updated.").put("data", data);
    }

    /** Stores a Base64 picture sent as "photo" and answers with its URL. */
    private String savePicture(String base64, String prefix) {
        String file = prefix + "-" + store.nextId() + ".jpg";
        store.files.put(file, Base64.getMimeDecoder().decode(base64));
        return store.baseUrl + Backend.FILES_PATH + file;
    }

    private JSONObject photo(Call c) throws JSONException {
        Store.Employer e = c.user();
        try {
            if (c.b("photo").isEmpty()) {
                throw new IllegalArgumentException();
            }
            e.photo = savePicture(c.b("photo"), "photo-" + e.id);
        } catch (IllegalArgumentException bad) {
            return fail("photo", "The picture could not be read.");
        }
        return ok("photo", "Your photo has been updated.").put("photo", e.photo);
    }

    private JSONObject companyDetail(Store.Company company, Store.Employer e) throws JSONException {
        JSONObject f = company.fields;
        Store.Employer owner = store.employers.get(company.owner);
        return o("company_id", company.id, "company_name", f.optString("company_name"),
                "company_name_en", f.optString("company_name"), "company_name_ar", "",
                "city", store.label("city", f.optString("city")), "originCompany", f.optString("originCompany"), "state", "",
                "company_address", f.optString("areaName"), "company_image", f.optString("logoUrl"),
                "hrName", f.optString("hrName"), "designation", store.label("jobRole", f.optString("designation_id")),
                "designation_id", f.optString("designation_id"), "ceoName", f.optString("ceoName"), "phone", f.optString("phone"),
                "company_detail", f.optString("company_detail"), "contact_name", (owner.firstName + " " + owner.lastName).trim(),
                "noOffices", f.optString("noOffices"), "ppsp", f.optString("ppsp"), "cp_latlong", "",
                "no_of_employee", f.optString("no_of_employee"), "companyOwnType", f.optString("companyOwnType"),
                "company_type", "", "created", company.created, "industry_id", f.optString("industry_id"),
                "industry_name", store.label("industry", f.optString("industry_id")),
                "location", store.label("city", f.optString("city")), "logoUrl", f.optString("logoUrl"));
    }

    private JSONObject cnicStatus(Call c) throws JSONException {
        Store.Employer e = c.user();
        JSONObject reply = ok("nicstatus", e.nicStatus.equals("pending") ? "Your CNIC is being reviewed."
                : e.nicStatus.equals("valid") ? "Select the name on your CNIC."
                : e.nicStatus.equals("verified") ? "Your CNIC is verified." : "Please enter your CNIC number.");
        reply.put("nicstatus", e.nicStatus);
        if (e.nicStatus.equals("valid")) {
            JSONObject registry = store.data.optJSONObject("nicRegistry");
            List<String> names = new ArrayList<>();
            names.add(registry.optString(e.nic));
            for (String nic : Store.keys(registry)) {
                if (!nic.equals(e.nic) && names.size() < 3) {
                    names.add(registry.optString(nic));
                }
            }
            Collections.sort(names);
            JSONArray data = new JSONArray();
            for (String name : names) {
                data.put(o("nicFullName", name));
            }
            reply.put("data", data);
        }
        return reply;
    }

    private JSONObject cnicVerification(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (!c.h("cnic").isEmpty()) {
            store.setNic(e, c.h("cnic"));
            if (e.nicStatus.equals("invalid")) {
                return fail("nicverification", "Please enter a valid 13 digit CNIC number.").put("nicstatus", e.nicStatus);
            }
            return ok("nicverification", "Your CNIC has been received.").put("nicstatus", e.nicStatus);
        }
        if (!e.nicStatus.equals("valid")) {
            return fail("nicverification", "Please enter your CNIC number first.").put("nicstatus", e.nicStatus);
        }
        boolean match = store.data.optJSONObject("nicRegistry").optString(e.nic).equalsIgnoreCase(c.b("nicFullName"));
        e.nicStatus = match ? "verified" : "invalid";
        return ok("nicverification", match ? "Your CNIC has been verified." : "The name does not match your CNIC.")
                .put("nicstatus", e.nicStatus);
    }

    private JSONObject cityAreas(Call c) throws JSONException {
        JSONArray areas = store.data.optJSONObject("cityAreas").optJSONArray(c.h("cityId"));
        return ok("areacity", "ok").put("data", areas == null ? new JSONArray() : areas);
    }

    private JSONObject contactUs(Call c) throws JSONException {
        Store.Employer e = c.user();
        if (c.b("feedBackContent").isEmpty()) {
            return fail("contactus", "Please write your message.");
        }
        store.inbox.add(o("from", e.email, "type", c.b("feedBackType"), "message", c.b("feedBackContent"), "date", Store.now()));
        return ok("contactus", "Thank you. We will get back to you soon.");
    }
}
