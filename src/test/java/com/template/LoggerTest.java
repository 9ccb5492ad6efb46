/*
 * Calls Logger.Companion.trackEvent with event ids and checks the exact messages written under the
 * "Answers" log tag, read back through Host.answers() in the order they were logged.
 */
package com.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.List;

import org.junit.Test;

public class LoggerTest extends Host {

    @Test
    public void eachKnownEventReachesAnswersWithItsAttributes() {
        // The expected list below follows this call order one to one. "n_screens_detail" ignores
        // the passed value and logs "Video Page" as the content name.
        for (String id : List.of("share", "n_screens_list", "n_screens_detail", "Shows_banner", "Shows_insterstitial",
                "Rate_us_pop_up", "Clicks_cross_promo_1", "Clicks_cross_promo_2", "Clicks_cross_promo_3", "Impresiones_cross_promo")) {
            Logger.Companion.trackEvent(id, "X");
        }
        assertEquals(List.of(
                "Share {Content Name=X}",
                "Content View {Content Type=List, Content Name=X}",
                "Content View {Content Type=Detail, Content Name=Video Page}",
                "Ad views {Ad Format=Banner}",
                "Ad views {Ad Format=Interstitial}",
                "Rate us pop {User Action=X}",
                "Clicks cross promo {Crosspromo Type=App of the week cross promo, Cross promo app=X}",
                "Clicks cross promo {Crosspromo Type=Menu cross promo, Cross promo app=X}",
                "Clicks cross promo {Crosspromo Type=List cross promo, Cross promo app=X}",
                "Impresiones cross promo {App of the week=X}"), answers());
    }

    /**
     * Ids are matched exactly: "Share" differs from the known "share" only in case and logs
     * nothing, and an unknown cross-promo suffix logs nothing either.
     */
    @Test
    public void otherIdsLogNothing() {
        Logger.Companion.trackEvent("Share", "X");
        Logger.Companion.trackEvent("clicks_cross_promo_4", "X");
        assertTrue(answers().isEmpty());
    }
}
