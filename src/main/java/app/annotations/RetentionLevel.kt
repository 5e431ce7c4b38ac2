package app.annotations

/**
 * Retention level of an annotation
 */
enum class RetentionLevel {
    /**
     * Declaration order fixes each ordinal; reordering changes ordinal() values.
     */
    SOURCE,

    BINARY,

    RUNTIME
}
