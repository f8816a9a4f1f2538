package com.quaverex.umobility.gui;

import org.junit.runners.model.FrameworkMethod;
import org.junit.runners.model.InitializationError;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.internal.bytecode.InstrumentationConfiguration;

/**
 * Robolectric for the tests that run the phone's SIP stack. The stack (gov.nist, JAIN-SIP RI) is created through
 * javax.sip.SipFactory, which Robolectric leaves to the test's class loader, while the phone's code names gov.nist
 * classes (headers it casts to) through Robolectric's own loader: two copies of each class, and a cast between them
 * fails. On a device there is one loader; here gov.nist is left to the test's loader too, so there is one copy.
 * Robolectric reuses a sandbox for an equal configuration and compares classes, not packages, left out: the
 * stack's class is named too, so these tests never run in a sandbox made for other tests.
 */
public class PhoneTestRunner extends RobolectricTestRunner {

	public PhoneTestRunner(Class<?> testClass) throws InitializationError {
		super(testClass);
	}

	@Override
	protected InstrumentationConfiguration createClassLoaderConfig(FrameworkMethod method) {
		// The package rule keeps one copy of gov.nist. Naming SipStackImpl as well makes this
		// configuration differ from that of the plain Robolectric tests, so no sandbox is shared
		// with them.
		return new InstrumentationConfiguration.Builder(super.createClassLoaderConfig(method))
				.doNotAcquirePackage("gov.nist.").doNotAcquireClass("gov.nist.javax.sip.SipStackImpl").build();
	}
}
