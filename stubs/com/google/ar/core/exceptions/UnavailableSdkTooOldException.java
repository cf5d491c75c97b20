// Stand-in for ARCore's UnavailableSdkTooOldException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class UnavailableSdkTooOldException extends UnavailableException {}
