// Stand-in for the self-study content server (api_v2.php): topics newer than a version, a topic's
// conversations and a conversation's sentences, from stubs/data/study.json; icons and audio files are
// served from stubs/data/study/ by RestServer.
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class StudyContent {
    private final JsonArray topics;
    private final JsonArray conversations;
    private final JsonArray sentences;

    StudyContent(File dataDir) throws IOException {
        JsonObject study = new JsonParser().parse(Store.read(new File(dataDir, "study.json"))).getAsJsonObject();
        topics = study.getAsJsonArray("topics");
        conversations = study.getAsJsonArray("conversations");
        sentences = study.getAsJsonArray("sentences");
    }

    /** The answer to a task ("gettopics", "getconversations", "getcontent"), or null for another task. */
    JsonObject answer(String task, int value) {
        JsonArray data = new JsonArray();
        if ("gettopics".equals(task)) {
            for (JsonElement e : topics) {
                JsonObject topic = e.getAsJsonObject();
                if (topic.get("version").getAsInt() > value) {
                    JsonObject copy = topic.deepCopy();
                    copy.addProperty("conversation_count", select(conversations, "topic", topic.get("id").getAsInt()).size());
                    data.add(copy);
                }
            }
        } else if ("getconversations".equals(task)) {
            for (JsonObject conversation : select(conversations, "topic", value)) {
                JsonObject copy = conversation.deepCopy();
                copy.addProperty("amount", select(sentences, "conversation_id", conversation.get("id").getAsInt()).size());
                data.add(copy);
            }
        } else if ("getcontent".equals(task)) {
            List<JsonObject> list = select(sentences, "conversation_id", value);
            Collections.sort(list, new Comparator<JsonObject>() {
                @Override
                public int compare(JsonObject a, JsonObject b) {
                    return Integer.compare(a.get("id").getAsInt(), b.get("id").getAsInt());
                }
            });
            for (JsonObject sentence : list) {
                data.add(sentence);
            }
        } else {
            return null;
        }
        JsonObject answer = new JsonObject();
        answer.add("data", data);
        return answer;
    }

    boolean hasConversation(int id) {
        return !select(conversations, "id", id).isEmpty();
    }

    private static List<JsonObject> select(JsonArray array, String key, int value) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array) {
            if (e.getAsJsonObject().get(key).getAsInt() == value) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }
}
