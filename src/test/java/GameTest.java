/*
 * Drives the game built by GameCase through its window and checks each job end to end: start-up,
 * driving over terrain, firing, scrolling the view, mines, the builder, bases, water and the
 * status panel. Tests mostly act through keys, clicks and ticks of Player.step, and set up a few
 * cases directly on the map or tank, then read the tank, map and window back.
 */
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import org.junit.Test;

/**
 * The game's jobs, each through the running game.
 */
public class GameTest extends GameCase {

	@Test
	public void startOpensTheWindowWithTheTankOnItsBoat() {
		player.step();
		assertTrue(display.isShowing());
		assertEquals("Tank", display.getTitle());
		// map view, message area, five build buttons, status panel
		assertEquals(8, display.getContentPane().getComponentCount());
		// The five build buttons sit at indices 2 to 6, as GameCase.button uses them, so index 6
		// is the last.
		assertTrue(display.getContentPane().getComponent(6) instanceof JToggleButton);
		// Player sets the tank down at 22.5, 22.5, the centre of tile (22, 22).
		assertEquals(22.5, tank.getGX(), 1e-9);
		assertEquals(22.5, tank.getGY(), 1e-9);
		assertTrue(tank.onBoat());
		assertTrue(tank.isAlive());
	}

	@Test
	public void driveFollowsTheTerrainAndStopsAtWalls() {
		key(KeyEvent.VK_W, true);
		stepUntil(() -> map.getType((int) tank.getGX(), 22) == TREES, 500);
		// The speed on trees is kept to compare with the speed reached on road further east.
		double ontrees = tank.getV();
		stepUntil(() -> map.getType((int) tank.getGX(), 22) == ROAD, 500);
		// Ten more ticks let the tank speed up on the road before the speeds are compared.
		steps(10);
		assertTrue(tank.getV() > ontrees);
		steps(300);
		// stopped by the ring of wall at 33, the view following the tank
		assertEquals(32, (int) tank.getGX());
		// The view starts at column 15, as arrowsScrollTheView shows, so a larger value means it
		// scrolled after the tank.
		assertTrue(tank.getPX() > 15);
		key(KeyEvent.VK_W, false);
		double v = tank.getV();
		// S slows the tank; D turns it to a positive angle, and A, held twice as long, turns it
		// back past zero.
		hold(KeyEvent.VK_S, 5);
		assertTrue(tank.getV() < v);
		hold(KeyEvent.VK_D, 10);
		assertTrue(tank.getTheta() > 0);
		hold(KeyEvent.VK_A, 20);
		assertTrue(tank.getTheta() < 0);
	}

	@Test
	public void fireCutsTheTreeWithAnExplosion() {
		hold(KeyEvent.VK_Q, 1);
		assertEquals(6.5, tank.getRetDist(), 1e-9);
		hold(KeyEvent.VK_E, 1);
		assertEquals(7, tank.getRetDist(), 1e-9);
		hold(KeyEvent.VK_SPACE, 1);
		// The tank starts with 40 shells, so one shot leaves 39.
		assertEquals(39, tank.getAmmo());
		stepUntil(() -> map.getType(27, 22) == GRASS, 100);
		assertEquals(1, Player.explosions.size());
		assertEquals(27, (int) Player.explosions.get(0).getGX());
	}

	@Test
	public void arrowsScrollTheView() {
		hold(KeyEvent.VK_UP, 1);
		hold(KeyEvent.VK_RIGHT, 1);
		// Up lowers the view's row and right raises its column, each by one from 15.
		assertEquals(14, tank.getPY());
		assertEquals(16, tank.getPX());
		hold(KeyEvent.VK_DOWN, 1);
		hold(KeyEvent.VK_LEFT, 1);
		assertEquals(15, tank.getPY());
		assertEquals(15, tank.getPX());
		// Scrolling moves only the view, never the tank.
		assertEquals(22.5, tank.getGX(), 1e-9);
	}

	@Test
	public void minesAreArmedOffTheTileAndBlowInAChain() {
		// The second mine lies off the tank's row, so its blowing shows the chain.
		map.layMine(29, 22);
		map.layMine(29, 23);
		key(KeyEvent.VK_W, true);
		stepUntil(() -> (int) tank.getGX() == 24, 500);
		// Shift takes one mine from 40 at once, but the tile reads mined only after the tank has
		// left it.
		hold(KeyEvent.VK_SHIFT, 1);
		assertEquals(39, tank.getMines());
		assertFalse(map.isMined(24, 22));
		stepUntil(() -> (int) tank.getGX() == 25, 100);
		assertTrue(map.isMined(24, 22));
		stepUntil(() -> (int) tank.getGX() == 29, 500);
		assertFalse(map.isMined(29, 22));
		assertFalse(map.isMined(29, 23));
		assertEquals(CRATER, map.getType(29, 22));
		assertEquals(CRATER, map.getType(29, 23));
		// Health starts at 9, so any lower value shows the blast reached the tank.
		assertTrue(tank.getHealth() < 9);
		assertFalse(Player.explosions.isEmpty());
		// a mine on the map's last column blows without reaching off the map
		map.layMine(39, 0);
		map.blowMine(39, 0, tank);
		assertEquals(CRATER, map.getType(39, 0));
	}

	@Test
	public void builderBuildsARoadAndHarvestsATree() {
		driveOnto(25);
		button(1);
		click(25, 24);
		// The road costs one of the tank's 20 wood, taken by the tick that reads the click.
		assertEquals(19, tank.getWood());
		stepUntil(() -> !tank.getLGM().isOut(), 1000);
		assertEquals(ROAD, map.getType(25, 24));
		button(0);
		click(27, 22);
		stepUntil(() -> !tank.getLGM().isOut(), 1000);
		assertEquals(GRASS, map.getType(27, 22));
		// Harvesting the tree gives the wood back, from 19 to 20.
		assertEquals(20, tank.getWood());
		// a boat built on the pond stays closed to the man once he is back
		button(2);
		// Button 2 on the pond tile builds a boat rather than a wall.
		click(23, 21);
		stepUntil(() -> !tank.getLGM().isOut(), 1000);
		assertEquals(BOAT, map.getType(23, 21));
		assertTrue(map.getLGMimpa(23, 21));
		// A click on the tank's own tile is refused with a message.
		click((int) tank.getGX(), (int) tank.getGY());
		assertTrue(messages().contains("The man cannot build under your tank"));
	}

	@Test
	public void baseIsCapturedAndRefillsHealthThenAmmoThenMines() {
		// Health drops from 9 to 7 and three shots and three mines leave 37 of each, so each
		// refill can be watched in turn.
		tank.damageTank(2);
		for (int i = 0; i < 3; i++) {
			tank.fire();
			tank.takeMine();
		}
		driveOnto(26);
		assertEquals(1, map.getState(26, 22));
		assertEquals(2, map.getNearestBase(26, 22).getStatus());
		stepUntil(() -> tank.healthFull(), 200);
		// Ammo still reads 37 once health is full, so the base refills health first, then ammo,
		// then mines.
		assertEquals(37, tank.getAmmo());
		stepUntil(() -> tank.ammoFull(), 200);
		assertEquals(37, tank.getMines());
		stepUntil(() -> tank.minesFull(), 200);
	}

	@Test
	public void waterSoaksAndSinksAndTheForestHides() {
		// off the boat, the tank drives into the pond: shallow, then deep
		tank.newTank(24.5, 27.5, 0);
		player.step();
		// Set down on land, the tank has left its boat and meets the water without it.
		assertFalse(tank.onBoat());
		key(KeyEvent.VK_W, true);
		stepUntil(() -> map.getType((int) tank.getGX(), 27) == WATER, 200);
		// Shallow water soaks shells and mines, both dropping below 40.
		stepUntil(() -> tank.getAmmo() < 40 && tank.getMines() < 40, 100);
		stepUntil(() -> !tank.isAlive(), 400);
		assertTrue(messages().contains("Tank sunk in deep sea"));
		// leaving the water drops the boat behind the tank
		steps(100);
		stepUntil(() -> map.getType(23, 22) == BOAT, 200);
		assertFalse(tank.onBoat());
		key(KeyEvent.VK_W, false);
		tank.newTank(17.5, 17.5, 0);
		player.step();
		// Tile (17, 17) is forest, where the tank is hidden.
		assertFalse(tank.isVisible());
	}

	@Test
	public void statusPanelGetsItsValues() {
		player.step();
		int[] s = player.status();
		// Kills and deaths are copied from s itself, since Player keeps them in static fields that
		// earlier tests in the same run may have raised.
		int[] start = { 0, 2, 0, 0, 0, 0, 0, 2, 0, 1, 0, s[11], s[12], 0, 0, 0, 0, 40, 40, 9,
				20 };
		assertArrayEquals(start, s);
		// the health bar, drawn from s[19], rises 15 pixels a point from y = 224
		JLabel panel = (JLabel) ((JPanel) display.getContentPane().getComponent(7)).getComponent(0);
		BufferedImage shown = (BufferedImage) ((ImageIcon) panel.getIcon()).getImage();
		assertEquals(display.statuscolor.getRGB(), shown.getRGB(133, 200));
		tank.damageTank(7);
		player.step();
		// After 7 points of damage the sampled pixel changes, showing the panel redrawn from the
		// new health.
		assertFalse(display.statuscolor.getRGB() == shown.getRGB(133, 200));
		driveOnto(26);
		s = player.status();
		// On the captured base, its entry in the base and pill states changes and s[14] to s[16]
		// now show the nearest base's stock.
		assertEquals(1, s[8]);
		assertEquals(0, s[9]);
		assertEquals(90, s[14]);
		assertEquals(90, s[15]);
		assertEquals(18, s[16]);
	}
}
