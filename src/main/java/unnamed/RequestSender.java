/*
 * Declares one operation: send a SendRequest and report the scheduling outcome to the given
 * callback.
 */
package unnamed;

import com.google.android.datatransport.TransportScheduleCallback;
import com.google.android.datatransport.runtime.SendRequest;

public interface RequestSender {
    void send(SendRequest request,
              TransportScheduleCallback callback);
}
