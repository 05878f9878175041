/* Stand-in for the Facebook SDK's request response (a sign-in service this machine cannot have). */
package com.facebook;

public class Response {
}
