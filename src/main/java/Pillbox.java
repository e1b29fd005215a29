/**
 * A pillbox on its map tile. An enemy pill (status 0) shoots at the tank when it is in reach; the
 * player's own pills (status 2) do not. Each hit takes one point of strength, as the tile moves one
 * state along its group of 16, and the pill is dead at 0, in the last state of the group.
 */
public class Pillbox {

	private int gx; //!< tile X position on map
	private int gy; //!< tile Y position on map
	private int status; //!< 0 for enemy, 1 for allied, 2 for the player's own
	private boolean carried; //!< whether a tank or its man carries the pill
	private int strength; //!< hits left before the pill dies
	private final int maxstrength = 15; //!< a full pill dies on its 15th hit
	private final double range = 8.5; //!< reach of a pill's shot, Bullet's pillrange
	private int reload; //!< ticks before the pill can fire again
	private final int reloadmax = 30; //!< ticks between shots
	private final int maxBullets = 20; //!< the pill's shells, copied by Map.getPillBullets
	private Bullet[] bullets;
	private int nextbullet;

	/*!<Constructor for a full pill
	 * \param x X position on map
	 * \param y Y position on map
	 * \param status 0 for enemy, 1 for allied, 2 for the player's own
	 */
	public Pillbox(int x, int y, int status) {
		this.gx = x;
		this.gy = y;
		this.status = status;
		strength = maxstrength;
		bullets = new Bullet[maxBullets];
		for (int i = 0; i < maxBullets; i++) {
			bullets[i] = new Bullet();
		}
	}

	public int getXAsInt() {
		return gx;
	}

	public int getYAsInt() {
		return gy;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int newstatus) {
		this.status = newstatus;
	}

	public boolean getCarried() {
		return carried;
	}

	public void setCarried(boolean newcarried) {
		this.carried = newcarried;
	}

	public Bullet[] getBullets() {
		return bullets;
	}

	/*!<Call once per hit
	 * \return true on the hit that kills the pill
	 */
	public boolean damagePill() {
		strength--;
		return strength == 0;
	}

	public void repair() {
		strength = maxstrength;
	}

	/*!<Stands the pill, alive and full, on a new tile
	 */
	public void layPill(int x, int y, int newstatus) {
		gx = x;
		gy = y;
		status = newstatus;
		strength = maxstrength;
	}

	/*!<Lays the pill dead on a tile, to be picked up again
	 */
	public void layDeadPill(int x, int y) {
		gx = x;
		gy = y;
		strength = 0;
		carried = false;
	}

	/*!<Moves the pill's shells and shoots at a visible, living tank in reach
	 */
	public void updatePillbox(Tank1 tank) {
		for (Bullet b : bullets) {
			if (b.isActive()) {
				b.step();
			}
		}
		if (reload > 0) {
			reload--;
		}
		if (strength <= 0 || carried || status != 0 || !tank.isAlive() || !tank.isVisible()
				|| reload > 0) {
			return;
		}
		// Shots leave from the centre of the pill's tile
		double sgx = gx + 0.5;
		double sgy = gy + 0.5;
		double dx = tank.getGX() - sgx;
		double dy = tank.getGY() - sgy;
		if (Math.sqrt(dx * dx + dy * dy) <= range) {
			bullets[nextbullet].fire(sgx, sgy, Math.atan2(dy, dx));
			nextbullet = (nextbullet + 1) % maxBullets;
			reload = reloadmax;
		}
	}
}
