import java.util.ArrayList;

/**
 * Starts the game: creates the map, the window and the tank, and runs them one tick at a time.
 * Keeps the player's counts and the explosions on the map.
 */
public class Player
{
	private static int deaths; //!< deaths of the tank
	private static int pillkills; //!< enemy pills killed
	static ArrayList<Explosion> explosions = new ArrayList<Explosion>(); //!< explosions on the map
	private static final int TICK = 20; //!< milliseconds a tick

	Map map;
	Display display;
	Tank1 tank;

	/**
	 * Creates the game on the given map file, with the tank on its boat at its regen point.
	 */
	public Player(String file)
	{
		map = new Map(this, file);
		display = new Display(map);
		map.setDisplay(display);
		tank = new Tank1(22.5, 22.5, 0, map, display);
	}

	/**
	 * The one optional argument is a map file; defaultmap.txt without it.
	 */
	public static void main(String[] args) throws InterruptedException
	{
		Player player = new Player(args.length > 0 ? args[0] : "defaultmap.txt");
		while(true)
		{
			player.step();
			Thread.sleep(TICK);
		}
	}

	public static void addDeath()
	{
		deaths++;
	}

	public static void addPillKill()
	{
		pillkills++;
	}

	/**
	 * Starts an explosion on the centre of the mine's tile.
	 */
	public static void mineExplode(int gx, int gy)
	{
		explode(gx+0.5, gy+0.5);
	}

	private static void explode(double gx, double gy)
	{
		Explosion e = new Explosion();
		e.explode(gx, gy);
		explosions.add(e);
	}

	/**
	 * One tick of the game: input, update, draw.
	 */
	void step()
	{
		// Indices as in TankKeyInput.getCommands
		boolean[] keys = display.getKeys();
		if(keys[0]) tank.forward();
		if(keys[1]) tank.slow();
		if(keys[2]) tank.left();
		if(keys[3]) tank.right();
		if(keys[4]) tank.fire();
		if(keys[5]) tank.rCloser();
		if(keys[6]) tank.rFar();
		if(keys[7]) tank.pUp();
		if(keys[8]) tank.pDown();
		if(keys[9]) tank.pLeft();
		if(keys[10]) tank.pRight();
		if(keys[11]) tank.layMine();
		// The click is in view tiles
		if(display.getIsClick())
			tank.sendLGM(tank.getPX()+display.getXC(), tank.getPY()+display.getYC(), display.getBuildCount());

		tank.updateTank();
		map.getEvent(tank);
		map.updatePillsAndBases(tank);
		Bullet[][] shells = { tank.getBullets(), map.getPillBullets() };
		for(Bullet b : shells[0])
			map.tankBulletCheck(b);
		for(Bullet b : shells[1])
		{
			b.isHitTank(tank);
			map.pillBulletCheck(b);
		}
		for(Bullet[] bullets : shells)
		{
			for(Bullet b : bullets)
			{
				if(b.isExplode())
				{
					explode(b.getExGX(), b.getExGY());
					b.exploded();
				}
			}
		}
		// A check can blow a mine, which adds an explosion to the list
		for(int i = 0; i < explosions.size(); i++)
			explosions.get(i).check(tank.getLGM(), map, tank, display);

		int px = tank.getPX();
		int py = tank.getPY();
		display.drawMap(px, py);
		display.drawLGM(tank.getLGM(), px, py);
		display.drawTank(tank);
		for(Bullet[] bullets : shells)
		{
			for(Bullet b : bullets)
			{
				if(b.isActive())
					display.drawBullet(b.getX(px), b.getY(py), b.getTheta());
			}
		}
		for(Explosion e : explosions)
			display.drawExplosion(e, px, py);
		explosions.removeIf(e -> !e.isActive());
		display.drawStatus(status());
		display.showhidden();
	}

	/**
	 * The 21 values of the status panel.
	 */
	int[] status()
	{
		int[] s = new int[21];
		s[0] = tank.getNumPills();
		s[1] = map.getNumPills();
		System.arraycopy(map.getBasePillStatus(), 0, s, 2, 9);
		// s[13] stays 0: there is no other tank to kill
		s[11] = pillkills;
		s[12] = deaths;
		Base base = map.getNearestBase(tank.getGX(), tank.getGY());
		if(base != null)
		{
			s[14] = base.getAmmo();
			s[15] = base.getMines();
			s[16] = base.getShields();
		}
		s[17] = tank.getAmmo();
		s[18] = tank.getMines();
		s[19] = tank.getHealth();
		s[20] = tank.getWood();
		return s;
	}
}
