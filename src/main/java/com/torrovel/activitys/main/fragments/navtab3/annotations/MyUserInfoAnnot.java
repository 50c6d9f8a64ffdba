package com.torrovel.activitys.main.fragments.navtab3.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

/**
 * Marks a user-info field shown as a row: name is its label, isTop draws a line above the row.
 */
@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface MyUserInfoAnnot {
    String name();

    boolean isTop() default false;
}
