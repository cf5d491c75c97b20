// Stand-in for ARCore's CameraNotAvailableException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class CameraNotAvailableException extends Exception {}
