import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Death of the tank and of its builder man, and the pills they carry.
 */
public class DeathTest extends GameCase {

	/** Picks up the pill at (x, y), made dead, by driving onto it. */
	private void pickUp(int x, int y) {
		map.changeType(x, y, PILL, 15);
		tank.newTank(x + 0.5, y + 0.5, 0);
		player.step();
	}

	@Test
	public void deadTankDropsItsPillsAndComesBackFull() {
		pickUp(14, 14);
		pickUp(14, 28);
		assertEquals(2, tank.getNumPills());
		int deaths = player.status()[12];
		tank.damageTank(9);
		assertFalse(tank.isAlive());
		assertEquals(deaths + 1, player.status()[12]);
		assertEquals(0, tank.getNumPills());
		steps(100);
		assertTrue(tank.isAlive());
		assertTrue(tank.onBoat());
		assertEquals(22, tank.getGX(), 1e-9);
		assertEquals(22, tank.getGY(), 1e-9);
		assertTrue(tank.healthFull() && tank.ammoFull() && tank.minesFull() && tank.woodFull());
		// the two dead pills around the tank's tile are picked up again, once each
		for (int x = 13; x <= 15; x++) {
			for (int y = 27; y <= 29; y++) {
				if (map.getType(x, y) == PILL) {
					assertEquals(47, map.getState(x, y));
					tank.newTank(x + 0.5, y + 0.5, 0);
					player.step();
				}
			}
		}
		assertEquals(2, tank.getNumPills());
	}

	@Test
	public void killedBuilderLeavesHisPillAndComesBackWithoutIt() {
		pickUp(14, 14);
		tank.newTank(25.5, 22.5, 0);
		player.step();
		button(3);
		click(25, 25);
		LGM lgm = tank.getLGM();
		stepUntil(() -> Math.hypot(lgm.getGX() - 25.5, lgm.getGY() - 24.5) < 0.2, 200);
		Player.mineExplode(25, 24);
		player.step();
		assertFalse(lgm.isAlive());
		assertTrue(messages().contains("Your little green man has been killed"));
		assertEquals(PILL, map.getType(25, 24));
		assertEquals(47, map.getState(25, 24));
		stepUntil(() -> lgm.isChute(), 600);
		// an order while he floats down is ignored
		button(0);
		click(27, 22);
		stepUntil(() -> !lgm.isOut(), 1000);
		assertEquals(TREES, map.getType(27, 22));
		assertEquals(0, tank.getNumPills());
	}
}
