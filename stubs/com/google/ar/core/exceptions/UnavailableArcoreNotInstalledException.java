// Stand-in for ARCore's UnavailableArcoreNotInstalledException (ARCore is a camera device service, not runnable here).
package com.google.ar.core.exceptions;

public class UnavailableArcoreNotInstalledException extends UnavailableException {}
