/*
 * Round-trips one line mark through StressHttpService against the stub server: save it, load it
 * back by book and user, then ask for marks newer than the saved one. Each call's listener is
 * bridged into a CompletableFuture by into(). data() waits on that future for at most 10 seconds
 * and takes the "data" array, so a failed call surfaces from get() as an ExecutionException
 * wrapping an AssertionError with the server's message.
 */
package com.misaza.reader.service.stress;

import com.app.base.service.business.BusinessJsonResultListener;
import com.app.base.service.business.Error;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.misaza.reader.sdk.Stress;
import com.misaza.reader.service.text.struct.entity.Position;
import com.misaza.stub.server.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Collections;
import java.util.HashMap;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * Marks go to the mark server (the stub, by the setting reader.mark) and come back in the form the
 * reader's cloud services parse.
 */
@RunWith(RobolectricTestRunner.class)
public class StressHttpServiceTest {

    private static JsonArray data(CompletableFuture<JsonObject> answer) throws Exception {
        return answer.get(10, TimeUnit.SECONDS).getAsJsonArray("data");
    }

    private static BusinessJsonResultListener into(CompletableFuture<JsonObject> answer) {
        return new BusinessJsonResultListener() {
            @Override
            public void OnSuccess(JsonObject jsonObject) {
                answer.complete(jsonObject);
            }

            @Override
            public void OnFail(Error error) {
                answer.completeExceptionally(new AssertionError(error.message));
            }
        };
    }

    @Test
    public void pushedMarkIsFetchedBack() throws Exception {
        // The stub is started before the service is built or any request is made.
        StubServer.startForSettings();
        StressHttpService service = new StressHttpService();
        Stress stress = new Stress();
        stress.stressType = Stress.StressType.StressLine;
        // Ampersand, quotes, backslash and a newline must all survive encoding on the way out and
        // parsing on the way back.
        stress.content = "a & b = \"c\" \\ d\ne";
        stress.commentContent = "say \"hi\"";
        stress.textStart = new Position(1, 2, 3);
        stress.textEnd = new Position(1, 2, 9);

        CompletableFuture<JsonObject> pushed = new CompletableFuture<>();
        service.saveStresses(Collections.singletonList(stress), "book-1", "user-1", new HashMap<>(), into(pushed));
        JsonObject saved = data(pushed).get(0).getAsJsonObject();
        // A positive id shows the server gave the new mark an id.
        assertTrue(saved.get("id").getAsLong() > 0);

        CompletableFuture<JsonObject> fetched = new CompletableFuture<>();
        service.loadStresses("book-1", "user-1", "0", new HashMap<>(), into(fetched));
        JsonObject mark = data(fetched).get(0).getAsJsonObject();
        assertEquals(saved.get("id"), mark.get("id"));
        assertEquals(stress.content, mark.get("content").getAsString());
        // The comment text comes back under the key "extension", not under a comment key.
        assertEquals("say \"hi\"", mark.get("extension").getAsString());
        // The start position is compared through its derived number, not field by field.
        assertEquals(stress.textStart.currentNumber(), mark.get("startNumber").getAsLong());

        CompletableFuture<JsonObject> later = new CompletableFuture<>();
        // Asking for the user's marks updated after this mark's own update time must return none,
        // since the only mark is not newer than itself.
        service.loadALLStresses("user-1", mark.get("updateTime").getAsString(), new HashMap<>(), into(later));
        assertEquals(0, data(later).size());
    }
}
