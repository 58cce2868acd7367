/*
 * Lets code check any parsed value for content through isEmpty, whatever its type.
 */
package vn.telbevik.app.model;

/**
 * A value parsed from the API that can tell whether it carries anything.
 */
public interface ApiModel {
    boolean isEmpty();
}
