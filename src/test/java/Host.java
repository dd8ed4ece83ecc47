/*
 * Starts MicroEmulator headless once per JVM, with a no-UI display, J2SE input, display and fonts,
 * resources from the test classpath, an in-memory record store and ZCMidlet as the current MIDlet.
 * Every call then deletes all record stores and installs a fresh 240 x 320 off-screen Graphics in
 * GameUtil.
 */
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.microedition.lcdui.Image;

import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.util.MemoryRecordStoreManager;

// Test helper: MicroEmulator's headless default device with an in-memory record store, as its Headless app sets up
class Host {
	static boolean started;

	static void start() {
		// The emulator bridge is static, so setup runs only on the first call; later calls just
		// reset state.
		if (!started) {
			started = true;
			// This is set before any AWT class loads, so no window system is needed.
			System.setProperty("java.awt.headless", "true");
			EmulatorContext context = new EmulatorContext() {
				DisplayComponent display = new NoUiDisplayComponent();
				InputMethod input = new J2SEInputMethod();
				DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
				FontManager fonts = new J2SEFontManager();

				public DisplayComponent getDisplayComponent() { return display; }
				public InputMethod getDeviceInputMethod() { return input; }
				public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
				public FontManager getDeviceFontManager() { return fonts; }
				public InputStream getResourceAsStream(String name) { return Host.class.getResourceAsStream(name); }
				public boolean platformRequest(String url) { return false; }
			};
			// --rms memory selects the in-memory record store manager, which the cast below
			// depends on.
			List params = new ArrayList();
			params.add("--rms");
			params.add("memory");
			new Common(context).initParams(params,
					new DeviceEntry("Default device", null, "org/microemu/device/default/device.xml", true, false), J2SEDevice.class);
			MIDletBridge.setCurrentMIDlet(new ZCMidlet());
		}
		((MemoryRecordStoreManager) MIDletBridge.getRecordStoreManager()).deleteStores();
		GameUtil.graphics = Image.createImage(240, 320).getGraphics();
		GameUtil.screenWidth = 240;
		GameUtil.screenHeight = 320;
	}
}
