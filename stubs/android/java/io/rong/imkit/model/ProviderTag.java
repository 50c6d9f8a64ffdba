// Stand-in for the RongCloud IM SDK (an in-process IM): how a message template shows its message type.
package io.rong.imkit.model;

import java.lang.annotation.Inherited;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import io.rong.imlib.model.MessageContent;

@Inherited
@Retention(RetentionPolicy.RUNTIME)
public @interface ProviderTag {
    Class<? extends MessageContent> messageContent();

    /** sender shown above the message */
    boolean showPortrait() default true;

    boolean centerInHorizontal() default false;

    /** list summary starts with the sender's name */
    boolean showSummaryWithName() default true;

    boolean showProgress() default true;

    boolean showWarning() default true;
}
