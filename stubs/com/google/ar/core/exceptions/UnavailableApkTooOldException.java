// Stand-in for ARCore's UnavailableApkTooOldException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class UnavailableApkTooOldException extends UnavailableException {}
