import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * Enemy pills in the running game: they shoot, die, are picked up and built again as the
 * player's own.
 */
public class PillboxTest extends GameCase {

	private boolean pillsFiring() {
		for (Bullet b : map.getPillBullets()) {
			if (b.isActive()) {
				return true;
			}
		}
		return false;
	}

	@Test
	public void enemyPillShootsATankInReachAndHoldsFireOutOfReachOrHidden() {
		steps(50);
		assertFalse(pillsFiring());
		// in the forest beside the pill at (14,14)
		tank.newTank(17.5, 17.5, 0);
		steps(50);
		assertFalse(pillsFiring());
		tank.newTank(15.5, 17.5, 0);
		player.step();
		assertTrue(pillsFiring());
		stepUntil(() -> tank.getHealth() < 9, 100);
	}

	@Test
	public void killedPillIsCountedPickedUpAndBuiltAsThePlayersOwn() {
		int kills = player.status()[11];
		// east of the pill at (14,14), facing it
		tank.newTank(19.5, 14.5, Math.PI);
		hold(KeyEvent.VK_SPACE, 15);
		stepUntil(() -> map.getState(14, 14) == 15, 100);
		assertEquals(kills + 1, player.status()[11]);
		// the shots push the tank off the pill's row: it is set down on the pill's tile
		tank.newTank(14.5, 14.5, 0);
		player.step();
		assertEquals(1, tank.getNumPills());
		assertEquals(ROAD, map.getType(14, 14));
		Pillbox pill = map.getPill(0);
		assertTrue(pill.getCarried());
		assertEquals(2, pill.getStatus());

		button(3);
		click(16, 14);
		stepUntil(() -> !tank.getLGM().isOut(), 1000);
		assertEquals(0, tank.getNumPills());
		assertEquals(PILL, map.getType(16, 14));
		assertEquals(32, map.getState(16, 14));
		assertFalse(pill.getCarried());
		int health = tank.getHealth();
		steps(100);
		assertFalse(pillsFiring());
		assertEquals(health, tank.getHealth());
	}
}
