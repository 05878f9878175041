/* Stand-in for the Facebook SDK's error type (a sign-in service this machine cannot have). */
package com.facebook;

public class FacebookException extends RuntimeException {
}
