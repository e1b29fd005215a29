import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.KeyEvent;

import org.junit.Test;

/**
 * The rules the jobs rest on: what shells break, what the builder refuses, how bases restock and
 * pills are repaired.
 */
public class RulesTest extends GameCase {

	/** A shell, fired eastward, standing on the centre of tile (x, y). */
	private Bullet shell(int x, int y) {
		Bullet b = new Bullet();
		b.fire(x + 0.5 - 0.70711, y + 0.5, 0);
		return b;
	}

	@Test
	public void shellsBreakWallsSinkBoatsAndDestroyEnemyBases() {
		for (int i = 1; i <= 4; i++) {
			map.tankBulletCheck(shell(33, 20));
			assertEquals(i, map.getState(33, 20));
		}
		map.tankBulletCheck(shell(33, 20));
		assertEquals(RUBBLE, map.getType(33, 20));
		assertFalse(map.getImpassable(33, 20));

		map.changeType(20, 20, BOAT, 0);
		map.tankBulletCheck(shell(20, 20));
		assertEquals(WATER, map.getType(20, 20));

		// an enemy base: pill shells pass over it, the tank's destroy it on the 18th hit
		map.changeType(26, 22, BASE, 2);
		Bullet b = shell(26, 22);
		map.pillBulletCheck(b);
		assertTrue(b.isActive());
		for (int i = 0; i < 18; i++) {
			b = shell(26, 22);
			map.tankBulletCheck(b);
			assertFalse(b.isActive());
		}
		assertEquals(3, map.getState(26, 22));
	}

	@Test
	public void builderRefusesWhatItCannotDo() {
		tank.sendLGM(33, 20, 1);
		assertTrue(messages().contains("The man cannot build that there"));
		tank.sendLGM(20, 20, 3);
		assertTrue(messages().contains("You must have a pill in your tank to build one"));
		tank.takeWood(20);
		tank.sendLGM(20, 20, 2);
		assertTrue(messages().contains("You don't have enough trees to build that"));
		for (int i = 0; i < 40; i++) {
			tank.takeMine();
		}
		tank.sendLGM(20, 20, 4);
		assertTrue(messages().contains("You must have mines to lay one with your builder"));
		assertFalse(tank.getLGM().isOut());
	}

	@Test
	public void noMineIsLaidInTheSea() {
		hold(KeyEvent.VK_SHIFT, 1);
		assertEquals(40, tank.getMines());
		steps(100);
		assertFalse(map.isMined(22, 22));
	}

	@Test
	public void baseRestocksEveryThreeHundredTicks() {
		Base base = new Base(26, 22, 0);
		base.damageBase();
		base.damageBase();
		for (int i = 0; i < 299; i++) {
			base.updateBase();
		}
		assertEquals(16, base.getShields());
		base.updateBase();
		assertEquals(17, base.getShields());
		assertEquals(85, base.getAmmo());
		assertEquals(85, base.getMines());
	}

	@Test
	public void repairedPillTakesFifteenHitsAgain() {
		for (int i = 0; i < 5; i++) {
			map.tankBulletCheck(shell(14, 14));
		}
		assertEquals(5, map.getState(14, 14));
		// out of the pill's reach, the man walks over to repair it
		tank.newTank(24.5, 14.5, 0);
		player.step();
		tank.sendLGM(14, 14, 3);
		stepUntil(() -> !tank.getLGM().isOut(), 1000);
		assertEquals(0, map.getState(14, 14));
		int kills = player.status()[11];
		for (int i = 0; i < 14; i++) {
			map.tankBulletCheck(shell(14, 14));
		}
		assertEquals(kills, player.status()[11]);
		map.tankBulletCheck(shell(14, 14));
		assertEquals(kills + 1, player.status()[11]);
	}
}
