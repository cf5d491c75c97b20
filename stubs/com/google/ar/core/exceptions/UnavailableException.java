// Stand-in for ARCore's UnavailableException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class UnavailableException extends Exception {}
