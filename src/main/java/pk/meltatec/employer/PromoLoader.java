/*
 * Resets the shared promotion list on Navigator: it is created on first use and emptied in place
 * afterwards, so later code never meets null or entries from an earlier run.
 */
package pk.meltatec.employer;

import java.util.ArrayList;

import app.jobs.model.AmountEntry;

/**
 * Starts a run with no promotion messages: SplashActivity calls load() before the heartbeat, and
 * only the messages of that reply (ApiClient.parsePromoMessages) count for the promotion dialog.
 */
public class PromoLoader {

    public void load() {
        if (Navigator.promoMessages == null) {
            Navigator.promoMessages = new ArrayList<AmountEntry>();
        } else {
            Navigator.promoMessages.clear();
        }
    }
}
