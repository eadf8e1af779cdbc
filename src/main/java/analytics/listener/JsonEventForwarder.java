/*
 * Forwards each analytics event to an EventSink as "$A$:" followed by JSON holding the event name
 * and a "parameters" object with every bundle entry. Events are dropped while no sink is set. An
 * event whose bundle cannot be serialised is skipped without notice.
 */
package analytics.listener;

import android.os.Bundle;

import org.json.JSONException;
import org.json.JSONObject;

import events.EventSink;
import events.SinkAware;

public final class JsonEventForwarder implements AnalyticsListener, SinkAware {
  private EventSink sink;

  private static String toJson(Bundle bundle, String event) throws JSONException {
    JSONObject o = new JSONObject();
    JSONObject params = new JSONObject();
    for (String key: bundle.keySet()) {
      Object value = bundle.get(key);
      params.put(key, value);
    }
    o.put("name", event);
    o.put("parameters", params);
    // For example, event "login" with bundle {method="email"} gives
    // {"name":"login","parameters":{"method":"email"}}.
    return o.toString();
  }

  @Override
  public void onEvent(Bundle bundle, String event) {
    // The field is read once so that the null check and the push use the same sink.
    EventSink s = sink;
    if (s != null) {
      try {
        String json = "$A$:" + toJson(bundle, event);
        s.push(json);
      }
      catch (JSONException ignore) { }
    }
  }

  @Override
  public void setSink(EventSink sink) {
    this.sink = sink;
  }
}
