// Stand-in for the RongCloud IM SDK (an in-process IM): a location message (only its type is used).
package io.rong.message;

import io.rong.imlib.model.MessageContent;

public class LocationMessage extends MessageContent {
}
