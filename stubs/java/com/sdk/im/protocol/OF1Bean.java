// Stand-in for the IM chat SDK's offline-notice frame. The stand-in learns that the receiver is
// offline from the server's send reply and carries no frame data, so this type has no members.
package com.sdk.im.protocol;

import java.io.Serializable;

public class OF1Bean implements Serializable {
    private static final long serialVersionUID = 1L;
}
