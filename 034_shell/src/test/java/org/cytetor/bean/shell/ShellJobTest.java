/*
 * Starts the kernel with a Shell on port 18860, started by CYTETOR_STARTED, which registers its
 * own list and usage methods and three ShellProbe methods as services, join under the name
 * probe.join. line opens one connection per command, sends the line and reads until the shell
 * closes the connection. Each answer is a status line (0 on success, 1 on failure) followed by the
 * result text.
 */
package org.cytetor.bean.shell;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.ConnectException;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.Socket;
import java.util.List;
import java.nio.charset.StandardCharsets;

import org.cytetor.kernel.KernelModule;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The Shell woven by the real kernel, started on CYTETOR_STARTED, answers a line with the status
 * and the result of the service another bean registered on it.
 */
class ShellJobTest {

	private static final int PORT = 18860;

	private static final String MODULE = """
			  <universe name="shell" rlvl="10">
			    <schema name="s">
			      <instance name="Shell" vers="1.0">
			        <pointcut name="Initializer"><method name="postCreate"/>
			          <para><para><row name="port" valu="%d"/><row name="charset" valu="UTF-8"/></para></para></pointcut>
			        <pointcut name="Shell"><method name="list"/><method name="usage"/></pointcut>
			        <pointcut name="EventHandler"><method name="start"><para><topic name="CYTETOR_STARTED"/></para></method></pointcut>
			      </instance>
			      <instance name="ShellProbe" vers="1.0">
			        <pointcut name="Shell">
			          <method name="join"><para><service name="probe.join"/></para></method>
			          <method name="touch"/><method name="half"/>
			        </pointcut>
			      </instance>
			    </schema>
			  </universe>
			""".formatted(PORT);

	/** Test bean: its methods are registered as shell services. */
	public static class Probe {
		/**
		 * Static, so the count survives across separate shell connections.
		 */
		public static int touched;

		public String join(String a, String b) {
			return a + "|" + b;
		}

		public void touch() {
			touched++;
		}

		public int half(int n) {
			// An odd number throws, which the shell turns into status 1.
			if (n % 2 != 0) throw new IllegalArgumentException("odd " + n);
			return n / 2;
		}
	}

	@BeforeAll
	static void weave(@TempDir File dir) throws Exception {
		KernelModule.start(dir, MODULE);
		// Retries the connection every 200 ms until the shell accepts, and fails after 20 s.
		long end = System.currentTimeMillis() + 20000;
		while (true) {
			try (Socket s = new Socket("127.0.0.1", PORT)) {
				s.getOutputStream().write('\n');
				break;
			} catch (Exception e) {
				assertTrue(System.currentTimeMillis() < end, "the shell did not start");
				Thread.sleep(200);
			}
		}
	}

	private static String line(String line) throws Exception {
		try (Socket s = new Socket("127.0.0.1", PORT)) {
			OutputStream out = s.getOutputStream();
			out.write((line + "\n").getBytes(StandardCharsets.UTF_8));
			out.flush();
			InputStream in = s.getInputStream();
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	@Test
	void serviceOfAnotherBeanAnswers() throws Exception {
		// The quoted argument keeps its space, so a b arrives as one argument.
		assertEquals("0\nred|a b\n", line("probe.join red \"a b\""));
	}

	@Test
	void onlyThisMachineReachesTheShell() throws Exception {
		// Every non-loopback IPv4 address of this machine must refuse the connection; if there is
		// no such address, the loop checks nothing.
		List<InetAddress> others = NetworkInterface.networkInterfaces().flatMap(NetworkInterface::inetAddresses)
				.filter(a -> a instanceof Inet4Address && !a.isLoopbackAddress()).toList();
		for (InetAddress a : others)
			assertThrows(ConnectException.class, () -> new Socket(a, PORT).close(), a.toString());
	}

	@Test
	void voidServiceFailingServiceAndListing() throws Exception {
		int before = Probe.touched;
		// A void service answers with a success message naming its bean.
		assertEquals("0\nService (ShellProbe) called successfully\n", line("touch"));
		assertEquals(before + 1, Probe.touched);

		assertEquals("0\n21\n", line("half 42"));
		String failed = line("half 7");
		// On an exception the answer has status 1 and carries the message and the service's usage.
		assertTrue(failed.startsWith("1\n") && failed.contains("odd 7") && failed.contains("usage: half"), failed);

		assertEquals("0\nService not found: nosuch\n", line("nosuch"));
		// An empty line lists the registered services as bean.method, the Shell's own included.
		String listing = line("");
		assertTrue(listing.startsWith("0\n") && listing.contains("ShellProbe.join") && listing.contains("Shell.usage"), listing);
	}
}
