// Stand-in of Firebase's InstanceIdResult (com.google.firebase.iid): the real client needs
// Google's servers. It carries the token FirebaseInstanceId (stand-in) made on this device.
package com.google.firebase.iid;

public interface InstanceIdResult {
    String getToken();
}
