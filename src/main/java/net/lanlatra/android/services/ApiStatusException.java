/*
 * Message-less ApiException subtype, so catching ApiException also catches it.
 */
package net.lanlatra.android.services;

public class ApiStatusException extends ApiException {
}
