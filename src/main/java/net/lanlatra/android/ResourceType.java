/*
 * Resource kinds that print in lowercase, e.g. DRAWABLE as drawable.
 */
package net.lanlatra.android;

enum ResourceType {
    STYLE,
    DRAWABLE,
    STRING;

    @Override
    public String toString() {
        return this.name().toLowerCase();
    }
}
