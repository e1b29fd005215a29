/**
 * Models one player's tank, which updateTank advances one tick at a time: its position, heading,
 * speed, supplies, carried pills, bullets and builder. Position is held as an integer view origin
 * (px, py) plus a local offset (x, y), and updateTank sets gx = px + x after each move. The camera
 * methods slide the origin by one tile and move the offset the opposite way, so that sum does not
 * change. Input methods only set state: updateTank reads ground speed, turns, eases velocity,
 * moves unless blocked, recenters and arms a pending mine. At zero health the tank drops its pills
 * and waits a fixed number of ticks, then newTank respawns it with full supplies.
 */
public class Tank1
{
	//Location of tank:
	private double x, y;
	//tile portion and grid location:
	private int px, py;
	private double gx, gy;
	
	/**
	 * Respawn grid position and heading, used by updateTank once the death countdown ends.
	 */
	private double regenX = 22.5;
	private double regenY = 22.5;
	private double regenTheta = 0.;
	
	//Angle of tank:
	private double theta;
	/**
	 * Turn requests set by left() and right(). turnTank clears both on every tick that has a
	 * request, so they must be set again before each updateTank for the turn to continue.
	 */
	private boolean left;
	private boolean right;
	
	private double retdist;
	
	//Velocity of the tank
	private double v;
	
	//Reticle location:
	private double retx, rety;
	
	/**
	 * Pool slot fire() uses next; it wraps to 0 at maxBullets, so slots are reused round-robin.
	 */
	private int nextbullet;
	private boolean blow;
	private int mapx, mapy;
	/**
	 * Throttle level in [0, 1.5]; updateSpeed turns it into a target velocity.
	 */
	private double speedcount;
	private boolean impass;
	
	//players dead if false
	private boolean alive;
	
	private double default_retdist, min_retdist;
	private	double vChange, maxV;
	private	double deltat;
	
	private final int maxhealth;
	private final int maxammo;
	private final int maxwood;
	private final int maxmines;
	
	private int tankammo;
	private int tankwood;
	private int tankmines;
	
	private int tankhealth;
	
	/**
	 * Set from laying a mine until the tank leaves that tile; layMine refuses a second mine while
	 * it is set.
	 */
	private boolean mineactivate;
	
	//minex and miney are the x and y coords of the mine if mineactivate is true
	private int minex, miney;
	
	private int[] carriedpills;
	
	//rapid fire constants:
	private int maxBullets;
	private Bullet[] b;
	private int mapsize;	
	private double mapspeed;//speed factor from the ground
	//turnspeed is turn speed constant
	private final double SPEED_CONSTANT;
	private final double turnspeed;
	
	//dtimecounter/maxdtime track regeneration timer
	private double dtimecounter;
	private double maxdtime;

	//wettimer and wettimermax track wet tank ammo/mine loss
	private int wettimer;
	private int wettimermax;

	/**
	 * Recentering band for the local offset: reaching a bound makes the camera checks shift the
	 * view origin by one tile.
	 */
	private double xmin;
	private double ymin;
	private double xmax;
	private double ymax;
	
	private LGM lgm;
	private boolean isOnABoat;
	private boolean visible;
	private Display display;

	private Map map;
	public Tank1(double sgx, double sgy, double sangle, Map map, Display display)
	{	
		SPEED_CONSTANT = 4;
		speedcount = 0.;
		turnspeed = 0.0129283648;
		nextbullet=0;
		mapspeed = 1.;
		mineactivate = false;
		dtimecounter = 0.;
		deltat = 1.;
		vChange = 0.05;
		maxV = .2;


		//start the tank on a boat:
		isOnABoat = true;
		default_retdist = 7;
		min_retdist = 1;
		retdist = default_retdist;
		maxBullets = 20;
		b = new Bullet[maxBullets];
		mapsize = 240;
		maxhealth = 9;
		maxammo = 40;
		maxmines = 40;
		maxwood = 20;
		maxdtime = 100;
		
		wettimermax = 14;
		
		xmin = 2.5;
		xmax = 12.5;
		ymin = 2.5;
		ymax = 12.5;
		//spawn at <sgx, sgy>, set angle and reticle
		gx = sgx;
		gy = sgy;
		// The origin sits 7.5 tiles before the spawn point, so the local offset starts near 7.5;
		// e.g. sgx = 22.5 gives px = 15 and x = 7.5.
		px = (int)Math.round(sgx-7.5);
		py = (int)Math.round(sgy-7.5);	
		x = gx-px;
		y = gy-py;
		theta = sangle;
		retx = x+Math.cos(theta)*retdist;
		rety = y+Math.sin(theta)*retdist;
		
		tankhealth = maxhealth;
		
		tankammo = maxammo;
		tankmines = maxmines;
		tankwood = maxwood;
		
		// The pool must be filled before fire() indexes into it.
		initBullets();
		visible = true;
		
		wettimer = wettimermax;
		
		this.map = map;
		alive = true;
		lgm = new LGM(this, map);
		
		carriedpills = new int[0];
		
		this.display = display;
	}
	
	
	//accessors/mutators:
	public double getX()
	{
		return x;
	}
	
	public int getPX()
	{
		return px;
	}
	
	public double getGX()
	{
		return gx;
	}
	
	public double getY()
	{
		return y;
	}
	
	public int getPY()
	{
		return py;
	}
	
	public double getGY()
	{
		return gy;
	}
	
	public int getHealth()
	{
		return tankhealth;
	}
	
	public int getAmmo()
	{
		return tankammo;
	}
	
	public int getMines()
	{
		return tankmines;
	}
	
	public int getWood()
	{
		return tankwood;
	}
	
	public int getNumPills()
	{
		return carriedpills.length;
	}
	
	public double getTheta()
	{
		return theta;
	}
	
	public double getRetX()
	{
		return retx;
	}
	
	public double getRetY()
	{
		return rety;
	}
	
	public double getRetDist()
	{
		return retdist;
	}
	
	public double getV()
	{
		return v;
	}
	
	public Bullet[] getBullets()
	{
		return b;
	}
	
	public int getMaxBullets()
	{
		return maxBullets;
	}
	
	public LGM getLGM()
	{
		return lgm;
	}
	
	public boolean onBoat()
	{
		return isOnABoat;
	}
	
	public void setOnBoat(boolean boat)
	{
		isOnABoat = boat;
	}
	
	public boolean isVisible()
	{
		return visible;
	}
	
	public void setVisible(boolean newvis)
	{
		visible = newvis;
	}
	
	/**
	 * Appends by copying into an array one longer; duplicates are not checked.
	 */
	public void givePill(int index)
	{
		int N = carriedpills.length;
		
		int[] tmp = carriedpills;
		
		carriedpills = new int[N+1];
		
		for(int i = 0; i < N; i++)
		{
			carriedpills[i] = tmp[i];
		}
		
		carriedpills[N] = index;
		
		return;
	}
	
	// removes and returns last picked up pill
	public int takePill() {
		// Precondition: at least one pill is carried. The array shrinks by one and its last
		// element, the most recently given pill, is returned.
		int N = carriedpills.length;
		
		int[] tmp = carriedpills;
		
		carriedpills = new int[N-1];
		
		for(int i = 0; i < N-1; i++)
		{
			carriedpills[i] = tmp[i];
		}
		
		
		return tmp[N-1];
	}
	
	//input commands:
	public void forward()
	{
		// Throttle rises by .02 per call and falls four times as fast in slow(); both clamp to [0,
		// 1.5].
		speedcount += .02;
		if(speedcount > 1.5)
			speedcount = 1.5;
	}
	
	public void slow()
	{
		speedcount -= .08;
		if(speedcount < 0.)
			speedcount = 0.;
	}
	
	public void left()
	{
		left = true;
	}
	
	public void right()
	{
		right = true;
	}
	
	/**
	 * Turns by mspeed times turnspeed, negative for left, so ground that slows the tank also slows
	 * turning. Pressing both keys cancels the turn, and on a boat the turn is four times faster.
	 */
	private void turnTank(double mspeed, boolean l, boolean r)
	{
		if(!l && !r)
			return;
		if( l && r)
		{
			left = false;
			right = false;
			return;
		}
			
		double dtheta = 0.;
		if(l)
			dtheta = -(mspeed*turnspeed);
		if(r)
			dtheta = mspeed*turnspeed;
		if(isOnABoat)
			dtheta = dtheta*SPEED_CONSTANT;
		theta += dtheta;
		left = false;
		right = false;
	}
	
	
	/**
	 * Moves the origin one tile toward smaller y and raises local y by one, leaving py + y
	 * unchanged; it is refused if y would then pass ymax. The other three p methods mirror this.
	 */
	public void pUp()
	{
		if(y <= ymax-1)
		{
			py--;
			y += 1;
		}
	}
	
	public void pDown()
	{
		if(y >= ymin+1)
		{
			py++;
			y -= 1;
		}
	}
	
	public void pLeft()
	{
		if(x <= xmax-1)
		{
			px--;
			x += 1;
		}
	}
	
	public void pRight()
	{
		if(x >= xmin+1)
		{
			px++;
			x -= 1;
		}
	}
	
	/**
	 * Steps in by 0.5, snapping to min_retdist when within half a step; e.g. 1.3 becomes 1, not
	 * 0.8.
	 */
	public void rCloser()
	{
		if(retdist <= min_retdist+.5)
			retdist = min_retdist;
		else
			retdist -= .5;
	}
	
	public void rFar()
	{
		if(retdist >= default_retdist-.5)
			retdist = default_retdist;
		else
			retdist += .5;
	}
	
	
	//check to see if camera needs to move
	public void cameraCheckX()
	{
		// Shifts at most one tile per call, so an offset far outside the band takes several ticks
		// to recenter.
		if(x <= xmin)
			pLeft();
		else if(x >= xmax)
			pRight();
	}
	
	/**
	 * Needs a live tank, no pending mine, a tile whose checkBuild entry 3 is -1, no mine already
	 * there and a mine in stock.
	 */
	public void layMine()
	{
		if(!alive)
			return;
		
		if(mineactivate)
			return;
		
		int igx = (int)gx;
		int igy = (int)gy;
		int[] check = map.checkBuild(igx, igy, 4);
		boolean mineable = false;
		if(check[3] == -1)
			mineable = true;
		
		if(map.isMined(igx, igy) || !mineable || tankmines <= 0)
			return;
		
		//the mine is armed once the tank leaves this tile (see updateTank)
		map.drawMine(igx, igy);
		takeMine();
		mineactivate = true;
		minex = igx;
		miney = igy;
	}
	
	/**
	 * Checks run in order, and the first failure shows a message and returns. The target must not
	 * be the tank's own tile and checkBuild entry 0 must not be -1. Wood must cover entry 2; entry
	 * 3 of 1 needs a carried pill and -1 needs a mine. Entry 3 of 2 only marks a repair.
	 */
	public void sendLGM(int lgx, int lgy, int buildcount)
	{
		int[] mapcheck = map.checkBuild(lgx, lgy, buildcount);
		boolean pill = false;
		boolean mine = false;
		boolean harvest = false;
		boolean repair = false;
		
		
		if(lgx == (int)gx && lgy == (int)gy)
		{
			display.displayMessage("The man cannot build under your tank");
			return;
		}
		
		if(mapcheck[0] == -1)
		{
			display.displayMessage("The man cannot build that there");
			return;
		}
		
		
		// Entry 2 of -1 marks a harvest, which costs no wood.
		int trees = mapcheck[2];
		if(mapcheck[2] == -1)
		{
			trees = 0;
			harvest = true;
		}
		
		if(trees > tankwood)
		{
			display.displayMessage("You don't have enough trees to build that");
			return;
		}
		
		if(mapcheck[3] == 1)
		{
			pill = true;
			if(carriedpills.length == 0)
			{
				display.displayMessage("You must have a pill in your tank to build one");
				return;
			}
		}
		
		if(mapcheck[3] == -1)
		{
			mine = true;
			if(tankmines <= 0)
			{
				display.displayMessage("You must have mines to lay one with your builder");
				return;
			}
		}
		
		if(mapcheck[3] == 2)
			repair = true;
		
		lgm.send(lgx, lgy, mapcheck[0], mapcheck[1], trees, pill, mine, harvest, repair);
	}
	
	public void cameraCheckY()
	{
		if(y <= ymin)
			pUp();
		else if(y >= ymax)
			pDown();
	}
	
	/**
	 * The returned health can be zero or negative; it stays there until newTank refills it.
	 */
	public int damageTank(int damage)
	{
		tankhealth -= damage;
		
		if(tankhealth <= 0)
			killTank();
		
		return tankhealth;
	}
	
	private void killTank() {
		// Guard so that further damage to a dead tank records only one death.
		if(!alive)
			return;
		
		dtimecounter = maxdtime;
		//wait for "regeneration"
		alive = false;
		speedcount = 0;
		Player.addDeath();
		map.layDeadPills(carriedpills, (int)gx, (int)gy);
		carriedpills = new int[0];
		
	}

	public void push(double theta)
	{
		// Moves half a tile along theta, then backs off a sixth of that step at a time until the
		// tile is passable; six back-offs undo the whole push.
		double pushdist= .5;
		double deltax = Math.cos(theta)*pushdist;
		double deltay = Math.sin(theta)*pushdist;
		x += deltax;
		y += deltay;
		gx = px+x;
		gy = py+y;
		while(map.getImpassable( (int)(gx), (int)(gy)))
		{
			x -=deltax/6;
			y -=deltay/6;
			gx = px+x;
			gy = py+y;
		}
	}
	public void newTank(double newGX, double newGY, double newTheta)
	{
		isOnABoat = true;
		
		// Drops the fractional part of the position: newGX = 22.5 gives px = 18, x = 4 and gx =
		// 22. Carried pills are left as they are.
		px = (int) newGX - 4;
		py = (int) newGY - 4;
		
		x = 4;
		y = 4;
		
		gx = px+x;
		gy = py+y;
		
		theta = newTheta;
		
		tankhealth = maxhealth;
		tankammo = maxammo;
		tankmines = maxmines;
		tankwood = maxwood;
		speedcount = 0;
		v = 0;
		updateSpeed();
		
		return;
	}
	
	public boolean ammoFull()
	{
		// At or above the max it returns true and clamps any excess down; below it, false. The
		// other Full methods work the same way.
		if(tankammo == maxammo)
			return true;
		else if(tankammo >= maxammo)
		{
			tankammo = maxammo;
			return true;
		}
		else if(tankammo < maxammo)
			return false;
		else
		{
			display.displayMessage("Error: Ammo neither full nor empty");
			return false;
		}
			
	}
	

	public boolean minesFull()
	{
		if(tankmines == maxmines)
			return true;
		else if(tankmines >= maxmines)
		{
			tankmines = maxmines;
			return true;
		}
		else if(tankmines < maxmines)
			return false;
		else
		{
			display.displayMessage("Error: Mines neither full nor empty");
			return false;
		}
			
	}

	public boolean healthFull()
	{
		if(tankhealth == maxhealth)
			return true;
		else if(tankhealth >= maxhealth)
		{
			tankhealth = maxhealth;
			return true;
		}
		else if(tankhealth < maxhealth)
			return false;
		else
		{
			display.displayMessage("Error: health neither full nor empty");
			return false;
		}
			
	}
	

	public boolean woodFull()
	{
		if(tankwood == maxwood)
			return true;
		else if(tankwood >= maxwood)
		{
			tankwood = maxwood;
			return true;
		}
		else if(tankwood < maxwood)
			return false;
		else
		{
			display.displayMessage("Error: wood neither full nor empty");
			return false;
		}
			
	}
	
	
	public void addAmmo()
	{
		// Adds one unit per call; at the max only a message is shown. The other add methods match.
		if(tankammo < maxammo)
			tankammo++;
		else
			display.displayMessage("Error: Tried to add ammo to full-ammo tank");
	}
	
	public void addWood()
	{
		if(tankwood < maxwood)
			tankwood++;
		else
			display.displayMessage("Error: Tried to add wood to full-wood tank");
	}
	
	public void takeWood(int wood)
	{
		// All or nothing: a request larger than the stock changes nothing.
		if(wood > tankwood)
			display.displayMessage("Error: Tried to take non-existant wood");
		else
			tankwood -= wood;
	}
	
	public void takeMine()
	{
		if(tankmines <= 0)
			display.displayMessage("Error: tried to take non-existant mines");
		else
			tankmines--;
	}
	
	public void addMines()
	{
		if(tankmines < maxmines)
			tankmines++;
		else
			display.displayMessage("Error: Tried to add mines to full-mines tank");
	}
	
	public void addHealth()
	{
		if(tankhealth < maxhealth)
			tankhealth++;
		else
			display.displayMessage("Error: Tried to add health to full-health tank");
	}
	
	
	//while wet, periodically lose one ammo and one mine
	public void getWet()
	{
		// wettimer counts down from 14, so one ammo and one mine are lost on every 15th call;
		// counts already at zero stay there.
		if(wettimer <= 0)
		{
			if(tankammo > 0)
				tankammo--;
			if(tankmines > 0)
				tankmines--;
			wettimer = wettimermax;
		}
		else
			wettimer--;
		
	}
	
	public void fire()
	{		
		if(tankammo > 0)
		{
			// Passes origin, local offset, heading and reticle distance; the slot is reused even
			// if its bullet is still active.
			b[nextbullet].fire(px, py, x, y, theta, retdist);
			nextbullet++;
			if(nextbullet == maxBullets)
				nextbullet = 0;
			tankammo--;
		}
	}
	
	public void initBullets()
	{
		for(int i = 0; i < maxBullets; i++)
			b[i] = new Bullet();
	}
	public void updateSpeed()
	{
		//scale by ground speed
		double newv = speedcount*mapspeed*vChange/SPEED_CONSTANT;
		
		if(isOnABoat)
			newv = newv*SPEED_CONSTANT;
		
		//if old speed greater, inch towards new speed
		if(v-.008 > newv)
		{
			v -= .008;
		}
		else if(v+.008 < newv)
		{
			v+=.008;
		}
		else
			v = newv;			
	}
	
	
	public boolean isAlive()
	{
		return alive;
	}

	public void updateTank()
	{
		if(alive)
		{
			// Ground speed of the current tile scales both turning and velocity this tick.
			mapspeed = map.getSpeed(px+(int)x, py+(int)y);
			turnTank(mapspeed, left, right);
			updateSpeed();
			double deltax = Math.cos(theta)*v*deltat;
			double deltay = Math.sin(theta)*v*deltat;
			
			x += deltax;
			y += deltay;
			
			// A blocked move is undone whole, not slid along the wall.
			if(map.getImpassable(px+(int)x, py+(int)y))
			{
				x -= deltax;
				y -= deltay;
			}
			
			cameraCheckX();
			cameraCheckY();
			
			// Recomputed after the camera shift so grid position and reticle match the new origin.
			gx = px+x;
			gy = py+y;
			retx = x+Math.cos(theta)*retdist;
			rety = y+Math.sin(theta)*retdist;
			lgm.updateLGM();
			if(mineactivate && ((int)gx != minex || (int)gy != miney))
			{
				map.layMine(minex, miney);
				mineactivate = false;
			}
		}//   (if alive)
		
		else
		{
			// Counts down from maxdtime, so 100 ticks after death the tank revives at the regen
			// point.
			dtimecounter--;
			if(dtimecounter <= 0.)
			{
				newTank(regenX, regenY, regenTheta);
				alive = true;
			}
		}
		
		
		// Bullets keep flying while the tank is dead.
		for(int i = 0; i < maxBullets; i++)
		{
			if(b[i].isActive())
				b[i].step();
		}
	}
}
