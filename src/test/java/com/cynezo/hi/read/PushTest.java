/*
 * Checks the push integration under Robolectric: delivering a client id runs GeTuiIntentService,
 * and building the main activity then uploads that id and sets the user id as the push alias. A
 * second client id must not be uploaded for the same user, which the end of the first test checks
 * against the backend state after a short wait. Each pushed payload is run through the service,
 * must be acknowledged in PushManager's feedback, and opens the activity its action names, or none
 * for a non-launcher intent. The second test proves the pushed book and chapter entities, with
 * their nested author, appraisal and ad objects, can be Java-serialized.
 */
package com.cynezo.hi.read;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;

import com.cynezo.hi.read.common.UserManager;
import com.cynezo.hi.read.entity.ChapterModel;
import com.cynezo.hi.read.entity.HRPushModel;
import com.cynezo.hi.read.push.GeTuiIntentService;
import com.cynezo.hi.read.ui.activity.HRMainActivity;
import com.google.gson.Gson;
import com.igexin.sdk.PushManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.ByteArrayOutputStream;
import java.io.ObjectOutputStream;

/** Job 12: the push client id is uploaded once per user, and a push message opens the screen its payload names. */
@RunWith(RobolectricTestRunner.class)
public class PushTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void clientIdUploadedOnceAndMessageOpensItsScreen() throws Exception {
        AppFlow.startApp();
        String userId = String.valueOf(UserManager.INSTANCE.getLocalUser().getUser_id());
        PushManager.deliverClientId(app, "cid-first");
        runPushService();
        Robolectric.buildActivity(HRMainActivity.class).setup();
        // The alias becoming the user id marks the client id upload as done; the backend state
        // then holds it as regid.
        AppFlow.waitUntil(() -> userId.equals(PushManager.getInstance().alias));
        assertTrue(Backend.call("GET", "stub/state").contains("\"regid\":\"cid-first\""));

        PushManager.deliverClientId(app, "cid-second");
        runPushService();
        Robolectric.buildActivity(HRMainActivity.class).setup();

        // Each row pairs a payload action with the simple name of the activity it is expected to
        // open; "other" falls back to the main activity.
        String[][] routes = {{"all_category", "HRBookVarietyActivity"}, {"category", "HRCategoryDetailActivity"},
                {"simple_recommend", "HRSingleTopicActivity"}, {"multi_recommend", "HRMultiTopicActivity"},
                {"web", "HRWebViewActivity"}, {"other", "HRMainActivity"}, {"book", "HRBookDetailActivity"}};
        Intent opened = null;
        for (String[] route : routes) {
            // The action doubles as the message id, so each delivery's feedback entry can be told
            // apart.
            deliver("{\"intent\":\"launcher\",\"action\":\"" + route[0] + "\",\"title\":\"T\",\"p\":\"101\"}", route[0]);
            opened = shadowOf(app).getNextStartedActivity();
            assertEquals("com.cynezo.hi.read.ui.activity." + route[1], opened.getComponent().getClassName());
        }
        // After the loop, opened is the last route, "book", whose p value is passed on as book_id.
        assertEquals("101", opened.getStringExtra("book_id"));
        deliver("{\"intent\":\"none\",\"action\":\"book\",\"title\":\"T\",\"p\":\"101\"}", "none");
        // An intent of "none" still gets feedback in deliver but starts no activity.
        assertNull(shadowOf(app).getNextStartedActivity());

        // Half a second of wall clock gives any late upload of cid-second time to reach the
        // backend before the state is read.
        long settled = System.currentTimeMillis() + 500;
        AppFlow.waitUntil(() -> System.currentTimeMillis() > settled);
        String state = Backend.call("GET", "stub/state");
        assertTrue(state.contains("\"regid\":\"cid-first\""));
        assertFalse(state.contains("cid-second"));
    }

    @Test
    public void pushedBookWithAuthorAndAppraisalAndChapterWithAdsSerialize() throws Exception {
        Gson gson = new Gson();
        HRPushModel push = gson.fromJson("{\"push_id\":\"7\",\"book\":{\"book_id\":\"101\",\"author\":{\"pen_name\":\"Lin\"},"
                + "\"appraise\":[{\"comment_id\":1,\"content\":\"Fine\",\"score\":5}]}}", HRPushModel.class);
        ChapterModel chapter = gson.fromJson("{\"content_id\":\"101001\",\"has_ad\":true,\"ad\":{\"postid\":\"2000\"},\"ad0\":{\"postid\":\"2001\"}}",
                ChapterModel.class);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // writeObject throws NotSerializableException if any object reachable from push or chapter
        // is not Serializable, so getting past these writes is the real check.
        try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
            out.writeObject(push);
            out.writeObject(chapter);
        }
        assertTrue(bytes.size() > 0);
    }

    private void deliver(String payload, String messageId) {
        // The message is delivered under task id "task"; the service run below is what handles it
        // and sends feedback.
        PushManager.deliverMessage(app, "task", messageId, payload.getBytes(UTF_8));
        runPushService();
        // Every handled message must leave a "task/<id>/90001" feedback entry.
        assertTrue(PushManager.getInstance().feedback.contains("task/" + messageId + "/90001"));
    }

    private void runPushService() {
        // The SDK's delivery starts the push service; its intent is taken here and run through
        // create and one start command.
        Robolectric.buildService(GeTuiIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }
}
