import static org.junit.Assert.assertTrue;

import java.awt.Container;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.function.BooleanSupplier;

import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;

import org.junit.After;
import org.junit.Before;

/**
 * The game as Player builds it on the test map, driven through its window: keys through the
 * window's key listener, clicks through the map view's mouse listener, one tick per step.
 */
public abstract class GameCase {

	// Tile types, as in Map
	static final int WATER = 1, RUBBLE = 3, CRATER = 4, TREES = 5, GRASS = 6, ROAD = 7,
			BASE = 9, PILL = 10, BOAT = 11;

	Player player;
	Map map;
	Display display;
	Tank1 tank;

	@Before
	public void start() {
		player = new Player("src/test/resources/testmap.txt");
		map = player.map;
		display = player.display;
		tank = player.tank;
	}

	@After
	public void close() {
		display.dispose();
	}

	void steps(int n) {
		for (int i = 0; i < n; i++) {
			player.step();
		}
	}

	/** Steps until the condition holds, at most max ticks, and fails if it never does. */
	void stepUntil(BooleanSupplier condition, int max) {
		for (int i = 0; i < max && !condition.getAsBoolean(); i++) {
			player.step();
		}
		assertTrue(condition.getAsBoolean());
	}

	void key(int code, boolean down) {
		KeyEvent e = new KeyEvent(display, down ? KeyEvent.KEY_PRESSED : KeyEvent.KEY_RELEASED,
				0, 0, code, KeyEvent.CHAR_UNDEFINED);
		for (KeyListener l : display.getKeyListeners()) {
			if (down) {
				l.keyPressed(e);
			} else {
				l.keyReleased(e);
			}
		}
	}

	/** Holds a key down for the given ticks. */
	void hold(int code, int ticks) {
		key(code, true);
		steps(ticks);
		key(code, false);
	}

	/** Picks a build button: 0 tree, 1 road, 2 wall, 3 pill, 4 mine. */
	void button(int build) {
		((JToggleButton) display.getContentPane().getComponent(2 + build)).setSelected(true);
	}

	/** Clicks the map tile (gx, gy) in the view, then steps the tick that reads the click. */
	void click(int gx, int gy) {
		Container view = (Container) display.getContentPane().getComponent(0);
		MouseEvent e = new MouseEvent(view, MouseEvent.MOUSE_CLICKED, 0, 0,
				(gx - tank.getPX()) * 16 + 8, (gy - tank.getPY()) * 16 + 8, 1, false);
		for (MouseListener l : view.getMouseListeners()) {
			l.mouseClicked(e);
		}
		player.step();
	}

	String messages() {
		JPanel msg = (JPanel) display.getContentPane().getComponent(1);
		return ((JTextArea) ((JScrollPane) msg.getComponent(0)).getViewport().getView()).getText();
	}

	/** Drives east slowly from the spawn and stops on the tile column tx of row 22. */
	void driveOnto(int tx) {
		hold(KeyEvent.VK_W, 20);
		stepUntil(() -> (int) tank.getGX() == tx, 1000);
		hold(KeyEvent.VK_S, 10);
	}
}
