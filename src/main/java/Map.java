/*
 * Holds a tile map read from a text file, keeping each tile's terrain type, state and derived
 * flags in parallel [x][y] arrays and painting every tile change onto one large image from which
 * 240 by 240 pixel views are cut. createMap must run first: it builds the terrain table, allocates
 * the arrays and image, and passes every tile through changeType, which copies the terrain's
 * speed, impassability, depth, wetness and LGM flag into the arrays and redraws the cell. Each
 * game step, getEvent reacts to the tank's tile, the bullet checks alter terrain on impact, and
 * checkBuild reports what an action could turn a tile into. Bases and pillboxes exist both as tile
 * states and as objects that findBase and findPill locate by position.
 */
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.MediaTracker;
import java.awt.image.BufferedImage;
import java.net.URL;

import javax.swing.ImageIcon;

import edu.princeton.cs.introcs.In;

/**
 The Map class is used to store the map

 The map is divided into two layers, the upper storing the graphics (rendered
 every time a tile changes) and the lower storing the other information. A tile
 is 16x16 pixels and has an x,y position, a type and a state.

 In general, the map has
 "width" Tiles horizontally and
 "height" Tiles vertically.

 The part of the map that is displayed has:
 SCREEN_WIDTH pixels horizontally and
 SCREEN_HEIGHT pixels vertically, whereas the
 full map may be of any suitable size.
 */
public final class Map {
	/**
	 * Map size in tiles, read from the first two integers of the map file; every per-tile array is
	 * sized [width][height] and indexed [x][y].
	 */
	private int width; // in Tiles
	private int height;

	/**
	 * Size of the view cut out by getMap; 240 pixels is 15 tiles of 16 pixels.
	 */
	private final int SCREEN_WIDTH = 240; // in pixels
	private final int SCREEN_HEIGHT = 240;

	/**
	 * Length of the terrain table; the type constants below index it, so a tile type read from the
	 * file must be in 0..12.
	 */
	private final int DEFAULT_TYPES = 13;

	private final int DEEP_SEA = 0;
	private final int WATER = 1;
	private final int SWAMP = 2;
	private final int RUBBLE = 3;
	private final int CRATER = 4;
	private final int TREES = 5;
	private final int GRASS = 6;
	private final int ROAD = 7;
	private final int WALL = 8;
	private final int BASE = 9;
	private final int PILL = 10;

	private final int BOAT = 11;
	private final int MINE_SEA = 12;

	/**
	 * Terrain table built by initDefaultTypes and indexed by the type constants.
	 */
	private Terrain[] t;

	/**
	 * Current type and state of each tile, written only through changeType and changeState.
	 */
	private int[][] atype;
	private int[][] astate;

	/**
	 * Per-tile copies of terrain properties, refreshed by changeType so movement and impact checks
	 * read an array instead of the table; amine is separate and changeType leaves it alone.
	 */
	private double[][] avmax;
	private boolean[][] aimpa;
	private boolean[][] adeep;
	private boolean[][] awet;
	private boolean[][] algmi;
	private boolean[][] amine;

	/**
	 * Base and pillbox objects in map-file order; that index is what findBase, findPill, getPill
	 * and the tank's givePill use.
	 */
	private Base[] abases;
	private Pillbox[] apills;

	private int numbases;
	private int numpills;

	/**
	 * Fill counters advanced while reading the map; they also bound the searches in findPill and
	 * findBase.
	 */
	private int bcount;
	private int pcount;

	/**
	 * Reused buffer with 20 slots per pillbox, refilled on each getPillBullets call.
	 */
	private Bullet[] pillbullets;

	private In in;

	/**
	 * Full map picture with one 16x16 cell per tile, drawn into through mapGraphics.
	 */
	private BufferedImage mapImage;
	private Graphics2D mapGraphics;
	private BufferedImage mapPiece;

	/**
	 * Countdown shared by all bases: getEvent lowers it while the tank sits on a captured base and
	 * restores it once the tank is off every base.
	 */
	private int basefilltimer;
	private final int basefilltimermax = 40; // Delay on refills

	private Display display;

	private String minefile = "mine.png";
	private Image mine;

	/**
	 Properties of one terrain type; pictures, impassability and LGM
	 impassability are kept per state.
	 */
	private class Terrain {
		/**
		 * Number of states; it sizes the per-state arrays, so any state index used with this type
		 * must be below it.
		 */
		private int states;
		private String[] picture;
		private Image[] image;
		/**
		 * Speed limit, depth and wetness are shared by every state of a type, which is why
		 * changeState need not touch them.
		 */
		private double vmax;
		private boolean[] impa;
		private boolean[] lgmi;
		private boolean deep;
		private boolean wet;

		/**
		 * Per-state flags start false, so only the states set true in initDefaultTypes block
		 * movement.
		 */
		private Terrain(int numstates) {
			states = numstates;
			picture = new String[states];
			image = new Image[states];
			impa = new boolean[states];
			lgmi = new boolean[states];
		}
	}

	public Map() {
		createMap("defaultmap.txt");
	}

	public Map(Player player, String file) {
		createMap(file);
	}

	/**
	 * Builds the terrain table and loads every picture; it must run before any changeType, which
	 * reads both the flags and the images, and a missing picture makes loadImage throw and stops
	 * map creation.
	 */
	private void initDefaultTypes() {
		// Set default impassable, VMAX, etc - Must be done for each new type
		t = new Terrain[DEFAULT_TYPES];

		/**
		 * SET THE TYPES
		 */
		// Level 0 - Deep sea
		t[DEEP_SEA] = new Terrain(1);
		t[DEEP_SEA].picture[0] = "sea.png";
		t[DEEP_SEA].vmax = 1.0;
		t[DEEP_SEA].deep = true;
		t[DEEP_SEA].wet = true;
		t[DEEP_SEA].lgmi[0] = true;

		// Level 1 - Water
		t[WATER] = new Terrain(1);
		t[WATER].picture[0] = "water.png";
		t[WATER].vmax = 1.0;
		t[WATER].wet = true;
		t[WATER].lgmi[0] = true;

		// Level 2 - Swamp
		t[SWAMP] = new Terrain(1);
		t[SWAMP].picture[0] = "swamp.png";
		t[SWAMP].vmax = 1.0;

		// Level 3 - Rubble
		t[RUBBLE] = new Terrain(1);
		t[RUBBLE].picture[0] = "rubble.png";
		t[RUBBLE].vmax = 1.0;

		// Level 4 - Craterscape
		t[CRATER] = new Terrain(1);
		t[CRATER].picture[0] = "crater.png";
		t[CRATER].vmax = 1.0;

		// Level 5 - Trees
		t[TREES] = new Terrain(1);
		t[TREES].picture[0] = "woods.png";
		t[TREES].vmax = 2.0;

		// Level 6 - Grass
		t[GRASS] = new Terrain(1);
		t[GRASS].picture[0] = "grass.png";
		t[GRASS].vmax = 4.1;

		// Level 7 - Road
		t[ROAD] = new Terrain(1);
		t[ROAD].picture[0] = "road.png";
		t[ROAD].vmax = 5.4;

		// Level 8 - Impassable walls (states 1-4 are damaged)
		t[WALL] = new Terrain(5);
		t[WALL].picture[0] = "wall.png";
		t[WALL].impa[0] = true;
		t[WALL].lgmi[0] = true;
		// Each hit in damageWall raises the state by one, so states 1 to 4 count the damage taken
		// by a wall.
		for (int i = 1; i < 5; i++) {
			t[WALL].picture[i] = "damwall.png";
			t[WALL].impa[i] = true;
			t[WALL].lgmi[i] = true;
		}
		t[WALL].vmax = 1.0;

		// Level 9 - BASES
		t[BASE] = new Terrain(5);
		t[BASE].picture[0] = "nbase.png";
		t[BASE].picture[1] = "fbase.png";
		t[BASE].picture[2] = "ebase.png";
		t[BASE].picture[3] = "edbase.png";
		t[BASE].picture[4] = "fdbase.png";
		// Tile states run 0 to 4: getEvent captures a tile in state 0 or 3 by setting it to 1, and
		// damageBase acts only on state 2, moving it to 3.
		t[BASE].impa[2] = true; // sets which of the base states are impassable
		t[BASE].lgmi[2] = true;
		t[BASE].vmax = 4.1;

		// Level 10 - PILLBOXES
		t[PILL] = new Terrain(48);
		// Within each band of 16 a hit raises the state by one, so the last state of a band (15,
		// 31, 47) is a destroyed pill; for example state 14 plus one hit gives 15, which getEvent
		// lets the tank pick up.
		for (int i = 0; i < 48; i++) {
			String pref;
			if (i < 16) {
				pref = "en"; // Enemy Pills 0-15, allied 16-31, mine 32-47
			} else if (i < 32) {
				pref = "a";
			} else {
				pref = "my";
			}
			String pifile = pref + "pill" + i + ".png"; // Files
			// enpill0 - enpill15,
			// apill16 - apill31,
			// mypill32 - mypill47
			t[PILL].picture[i] = pifile;
			if (i != 15 && i != 31 && i != 47) {
				t[PILL].impa[i] = true; // Dead pillboxes are not impassable
				t[PILL].lgmi[i] = true;
			}
		}
		t[PILL].vmax = 1.0;

		// Level 11 - Boat on water
		t[BOAT] = new Terrain(1);
		t[BOAT].vmax = 1.0;
		t[BOAT].picture[0] = "seaboat.png";
		t[BOAT].lgmi[0] = true;

		// Level 12 - Mine in deep sea
		t[MINE_SEA] = new Terrain(1);
		t[MINE_SEA].vmax = 1.0;
		t[MINE_SEA].picture[0] = "minesea.png";
		t[MINE_SEA].deep = true;
		t[MINE_SEA].wet = true;
		t[MINE_SEA].lgmi[0] = true;

		// Now Load all the files into their arrays
		for (int i = 0; i < t.length; i++) {
			for (int j = 0; j < t[i].image.length; j++) {
				t[i].image[j] = loadImage(t[i].picture[j]);
			}
		}
		mine = loadImage(minefile);
	}

	/**
	 * The LGM flag can be overridden per tile with setLGMimpa and restored from the terrain table
	 * with correctLGMimpa.
	 */
	public boolean getLGMimpa(int gx, int gy) {
		return algmi[gx][gy];
	}

	public void setLGMimpa(int gx, int gy, boolean l) {
		algmi[gx][gy] = l;
	}

	public void correctLGMimpa(int gx, int gy) {
		// Sets the flag back from the tile's lgmi table.
		algmi[gx][gy] = t[atype[gx][gy]].lgmi[astate[gx][gy]];
	}

	public void setDisplay(Display display) {
		this.display = display;
	}

	/**
	 * Marks the tile mined and paints the mine over its picture; the terrain type and state stay
	 * as they were.
	 */
	public void layMine(int gx, int gy) {
		amine[gx][gy] = true;
		drawMine(gx, gy);
	}

	public void drawMine(int x, int y) {
		int pxx = x * 16; // In global pixel terms
		int pxy = y * 16;
		mapGraphics.drawImage(mine, pxx, pxy, null);
	}

	public boolean isMined(int gx, int gy) {
		return amine[gx][gy];
	}

	/**
	 * Returns the closest base whose status is 2, measuring from tile centres (tile + 0.5), or
	 * null when none has status 2. Example: from (3.0, 4.0) a base at tile (5, 4) has centre (5.5,
	 * 4.5) and distance about 2.55.
	 */
	public Base getNearestBase(double tgx, double tgy) {
		Base nbase = null;
		double dist = Double.POSITIVE_INFINITY;
		for (Base b : abases) {
			double bgx = b.getX() + 0.5;
			double bgy = b.getY() + 0.5;
			double tdist = Math.sqrt((tgx - bgx) * (tgx - bgx) + (tgy - bgy)
					* (tgy - bgy));
			if (tdist < dist) {
				if (b.getStatus() == 2) {
					nbase = b;
					dist = tdist;
				}
			}
		}
		return nbase;
	}

	/**
	 * Detonates the mine on tile (gx, gy), damages the tank by its distance, turns the tile to
	 * crater and then sets off mined neighbours.
	 */
	public void blowMine(int gx, int gy, Tank1 tank) {
		// Off-map or unmined tiles end the recursion; because amine is cleared before the
		// recursive calls, each mine explodes once and a chain of neighbours terminates.
		if (gx < 0 || gy < 0 || gx >= width || gy >= height || !amine[gx][gy]) {
			return;
		}
		double tgx = tank.getGX(); // the tank's global coordinates
		double tgy = tank.getGY();
		double mgx = gx + 0.5; // the mine's global position
		double mgy = gy + 0.5;
		double dist = Math.sqrt((mgx - tgx) * (mgx - tgx) + (mgy - tgy)
				* (mgy - tgy));
		// An explosion is centred on a point - damage according to distance
		int damage = 0;
		// Example: tank at (3.5, 4.5) over mine tile (3, 4) gives distance 0 and damage 3; at
		// (4.5, 4.5) distance 1.0 gives 2; at (4.5, 5.5) about 1.41 gives 1; 1.6 or more gives 0.
		if (dist < 0.6) { // Direct hit
			damage = 3;
		} else if (dist < 1.1) {
			damage = 2;
		} // Adjacent
		else if (dist < 1.6) {
			damage = 1;
		} // Diagonal

		// Each mine in a chain damages the tank by its own distance, so a tank beside several
		// mines is hit once per mine.
		tank.damageTank(damage);

		amine[gx][gy] = false;
		changeType(gx, gy, CRATER, 0); // Converts all mines into craterscape
		Player.mineExplode(gx, gy);
		// And recurse through adjacent mines
		blowMine(gx + 1, gy, tank);
		blowMine(gx - 1, gy, tank);
		blowMine(gx, gy + 1, tank);
		blowMine(gx, gy - 1, tank);
	}

	public void createMap(String filename) {
		// The terrain table must exist before the tile loop below calls changeType.
		initDefaultTypes();

		in = new In(filename);
		if (!in.exists()) {
			throw new RuntimeException("Empty Text File");
		}
		// File layout: width, height, base count, pill count, then height rows of width type
		// numbers, read with x changing fastest.
		width = in.readInt();
		height = in.readInt();
		numbases = in.readInt();
		numpills = in.readInt();
		abases = new Base[numbases];
		apills = new Pillbox[numpills];
		bcount = 0;
		pcount = 0;

		// Sixteen pixels per tile, so a 40 by 30 tile map gives a 640 by 480 image.
		int pxwidth = width * 16;
		int pxheight = height * 16;
		mapImage = new BufferedImage(pxwidth, pxheight,
				BufferedImage.TYPE_INT_ARGB);
		mapGraphics = mapImage.createGraphics();
		mapPiece = new BufferedImage(SCREEN_WIDTH, SCREEN_HEIGHT,
				BufferedImage.TYPE_INT_ARGB);

		atype = new int[width][height];
		astate = new int[width][height];
		avmax = new double[width][height];
		aimpa = new boolean[width][height];
		adeep = new boolean[width][height];
		awet = new boolean[width][height];
		amine = new boolean[width][height];
		algmi = new boolean[width][height];

		// Every tile goes through changeType so its flags and picture are set; pill and base tiles
		// also get an object at (i, j) with status 0, in reading order. More such tiles than the
		// header counts overflow abases or apills.
		for (int j = 0; j < height; j++) {
			for (int i = 0; i < width; i++) {
				int piece = in.readInt();
				if (piece == PILL) {
					apills[pcount] = new Pillbox(i, j, 0);
					pcount++;
				}
				if (piece == BASE) {
					abases[bcount] = new Base(i, j, 0);
					bcount++;
				}
				changeType(i, j, piece, 0);
			}
		}
		// Sized after loading from the pill count given in the header.
		pillbullets = new Bullet[getMaxPillBullets()];
		basefilltimer = basefilltimermax;
		in.close();
	}

	/* ----------------------- Getters ------------------------ */

	public boolean getImpassable(int gx, int gy) {
		return aimpa[gx][gy];
	}

	public double getSpeed(int gx, int gy) {
		return avmax[gx][gy];
	}

	public int getState(int gx, int gy) {
		return astate[gx][gy];
	}

	public int getType(int gx, int gy) {
		return atype[gx][gy];
	}

	/**
	 * Only statuses 0 and 2 are counted: pills of status 0 go to slot 5, pills of status 2 to slot
	 * 0 or 3 by whether they are carried, and bases of status 0 and 2 to slots 7 and 6.
	 */
	public int[] getBasePillStatus() {
		/**
		 * [0] - My carried pills | [1] - Allied carried pills [2] - Enemy
		 * carried pills | [3] - My pills [4] - Allied pills | [5] - Enemy pills
		 * [6] - My bases | [7] - Neutral bases [8] - Enemy bases
		 */
		int mycarriedpills = 0;
		int alliedcarriedpills = 0;
		int enemycarriedpills = 0;
		int mypills = 0;
		int alliedpills = 0;
		int enemypills = 0;
		int mybases = 0;
		int neutralbases = 0;
		int enemybases = 0;

		for (Pillbox pill : apills) {
			if (pill.getStatus() == 0) {
				enemypills++;
			}
			if (pill.getStatus() == 2) {
				if (pill.getCarried()) {
					mycarriedpills = mycarriedpills + 1;
				} else {
					mypills++;
				}
			}
		}

		for (Base base : abases) {
			if (base.getStatus() == 0) {
				neutralbases++;
			}
			if (base.getStatus() == 2) {
				mybases++;
			}
		}
		int[] s = { mycarriedpills, alliedcarriedpills, enemycarriedpills,
				mypills, alliedpills, enemypills, mybases, neutralbases,
				enemybases };
		return s;
	}

	/**
	 * pills holds indices into apills. The 3x3 block is scanned column by column from (gx-1,
	 * gy-1), skipping pill and base tiles, so two pills on open ground land on (gx-1, gy-1) and
	 * (gx-1, gy).
	 */
	public void layDeadPills(int[] pills, int gx, int gy) {
		// One dead pill of the player's a tile, on the tank's tile and the tiles around it,
		// leaving other pills and bases in place
		int n = 0;
		for (int x = gx - 1; x <= gx + 1 && n < pills.length; x++) {
			for (int y = gy - 1; y <= gy + 1 && n < pills.length; y++) {
				if (atype[x][y] != PILL && atype[x][y] != BASE) {
					changeType(x, y, PILL, 47);
					apills[pills[n]].layDeadPill(x, y);
					n++;
				}
			}
		}
	}

	/**
	 * Applies the effects of the tank's current tile in a fixed order: mines, sea, boat, cover,
	 * bases, then pillbox pickup; a dead tank is ignored.
	 */
	public void getEvent(Tank1 tank) {
		if (!tank.isAlive()) {
			return;
		}

		double dgx = tank.getGX();
		double dgy = tank.getGY();

		// Truncation picks the tile holding the tank's position.
		int tgx = (int) dgx;
		int tgy = (int) dgy;
		int ttype = atype[tgx][tgy];
		int tstate = astate[tgx][tgy];
		if (amine[tgx][tgy]) {
			blowMine(tgx, tgy, tank);
		}
		// A mined deep-sea tile clears the boat flag, and since that type is deep the sinking
		// check just below fires in the same call.
		if (ttype == MINE_SEA) {
			tank.setOnBoat(false);
			Player.mineExplode(tgx,tgy);
		}

		if (adeep[tgx][tgy] && !tank.onBoat()) {
			display.displayMessage("Tank sunk in deep sea");
			tank.damageTank(9);    //tank sinks and drowns 
			tank.setOnBoat(true); // So that it doesn't keep killing it
		}
		if (awet[tgx][tgy] && !tank.onBoat()) {
			tank.getWet();
		}
		// Reaching dry land while on the boat drops the boat behind the tank.
		if (!awet[tgx][tgy] && tank.onBoat()) {
			tank.setOnBoat(false);
			putBoat(tank);
		}

		// Boarding consumes the boat tile, turning it back into plain water.
		if (ttype == BOAT && !tank.onBoat()) {
			tank.setOnBoat(true);
			changeType(tgx, tgy, WATER, 0);
		}

		// Visibility is only changed when it differs from what checkVisible reports.
		if (!checkVisible(dgx, dgy) && tank.isVisible()) {
			tank.setVisible(false);
		}
		if (checkVisible(dgx, dgy) && tank.isVisible() == false) {
			tank.setVisible(true);
		}

		// Capture sets the tile state to 1 but the Base object's status to 2; the two use separate
		// numbering.
		if (ttype == BASE && (tstate == 0 || tstate == 3)) {
			changeState(tgx, tgy, 1);
			int i = findBase(tgx, tgy);
			if (i == -1) {
				display.displayMessage("Error: Base not found in base array");
			} else {
				abases[i].setStatus(2);
			}
		}

		// Example: arriving with the timer at 40, the first 40 calls count it down to 0 and every
		// later call on the base refills the tank, since it stays at 0 until the tank steps off.
		if (ttype == BASE && tstate == 1) {
			if (basefilltimer <= 0) {
				int i = findBase(tgx, tgy);
				if (i == -1) {
					display.displayMessage("Error: Base not found in base array");
				} else {
					abases[i].refillTank(tank);
				}
			} else {
				basefilltimer--;
			}
		}
		if (ttype != BASE && basefilltimer < basefilltimermax) {
			basefilltimer = basefilltimermax;
		}

		// PICKUP PILLBOXES
		if (ttype == PILL
				&& (tstate == 15 || tstate == 31 || tstate == 47)) {
			// A destroyed pill of any band can be picked up: it is recorded as carried with status
			// 2 and its tile becomes road.
			int i = findPill(tgx, tgy);
			if (i == -1) {
				display.displayMessage("Error: Pill not found in pill array");
			} else {
				tank.givePill(i);
				apills[i].setCarried(true);
				apills[i].setStatus(2);
				changeType(tgx, tgy, ROAD, 0);
			}
		}
	}

	private void putBoat(Tank1 tank) {
		// Leave the boat on the tile just behind the tank
		double deltar = 0.1;
		double theta = tank.getTheta();
		double gx = tank.getGX();
		double gy = tank.getGY();
		int bx = (int) (gx - Math.cos(theta) * deltar);
		int by = (int) (gy - Math.sin(theta) * deltar);
		if (atype[bx][by] == WATER) {
			changeType(bx, by, BOAT, 0);
		}
	}

	/* ----------------- Pillbox Functions -------------------- */

	public int getNumPills() {
		return numpills;
	}

	/**
	 * Each pillbox contributes 20 bullet slots.
	 */
	public int getMaxPillBullets() {
		return numpills * 20;
	}

	public Bullet[] getPillBullets() {
		// Pill i fills slots i*20 to i*20+19; arraycopy throws if a pill's bullet array is shorter
		// than 20.
		for (int i = 0; i < numpills; i++) {
			System.arraycopy(apills[i].getBullets(), 0, pillbullets, i
					* 20, 20);
		}
		return pillbullets;
	}

	private boolean checkVisible(double gx, double gy) {
		// Hidden only when there are trees on all four sides
		int ngy = (int) (gy + 0.7);
		int sgy = (int) (gy - 0.7);
		int egx = (int) (gx + 0.7);
		int wgx = (int) (gx - 0.7);
		int igx = (int) gx;
		int igy = (int) gy;

		if (atype[igx][ngy] != TREES) {
			return true;
		}
		if (atype[igx][sgy] != TREES) {
			return true;
		}
		if (atype[egx][igy] != TREES) {
			return true;
		}
		if (atype[wgx][igy] != TREES) {
			return true;
		}
		return false;
	}

	/* -------------- Build Functions -------------------------- */
	private int[] checkBuildTree(int gx, int gy) {
		// Build helpers return {new type, new state, slot 2, slot 3}; -1 in slot 0 means nothing
		// can be built and the other slots are then -2.
		int[] b = new int[4];
		if (atype[gx][gy] == TREES) {
			b[0] = GRASS; // What it builds into
			b[1] = 0; // State
			b[2] = -1;
			b[3] = 0;
		} else {
			b[0] = -1; // Nothing
			b[1] = -2; // (Any value)
			b[2] = -2;
			b[3] = -2;
		}
		return b;
	}

	private int[] checkBuildRoad(int gx, int gy) {
		int[] b = new int[4];
		if (atype[gx][gy] == SWAMP) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == RUBBLE) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == CRATER) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == GRASS) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == WATER) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == TREES) {
			b[0] = GRASS;
			b[1] = 0;
			b[2] = -1;
			b[3] = 0;
		} else {
			b[0] = -1; // No available type
			b[1] = -2; // (Any value)
			b[2] = -2;
			b[3] = -2;
		}
		return b;

	}

	private int[] checkBuildWall(int gx, int gy) {
		int[] b = new int[4];
		if (atype[gx][gy] == SWAMP) {
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == RUBBLE) {
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == CRATER) {
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == GRASS) {
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == ROAD) {
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0;
		} else if (atype[gx][gy] == WATER) {
			// On water this action yields a boat, with 10 in slot 2 rather than the 1 given for
			// walls.
			b[0] = BOAT;
			b[1] = 0;
			b[2] = 10;
			b[3] = 0;
		} else if (atype[gx][gy] == TREES) {
			b[0] = GRASS;
			b[1] = 0;
			b[2] = -1;
			b[3] = 0;
		} else if (atype[gx][gy] == WALL && astate[gx][gy] > 0) {

			// Any damaged wall state from 1 to 4 is rebuilt to the intact state 0.
			b[0] = WALL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 0; // Repair walls
		} else {
			b[0] = -1;
			b[1] = -2;
			b[2] = -2;
			b[3] = -2;
		}
		return b;
	}

	private int[] checkBuildPill(int gx, int gy) {
		int[] b = new int[4];
		int type = atype[gx][gy];
		int state = astate[gx][gy];
		if (type == SWAMP) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 2;
			b[3] = 1;
		} else if (type == RUBBLE) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 2;
			b[3] = 1;
		} else if (type == CRATER) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 2;
			b[3] = 1;
		} else if (type == GRASS) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 2;
			b[3] = 1;
		} else if (type == ROAD) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 2;
			b[3] = 1;
		} else if (type == TREES) {
			b[0] = GRASS;
			b[1] = 0;
			b[2] = -1;
			b[3] = 0;
		} else if (type == PILL && state > 0 && state < 16) {
			// Any state above a band's first, destroyed ones included, goes back to that first
			// state: 20 becomes 16 and 47 becomes 32, while an undamaged 16 falls through to
			// nothing.
			b[0] = PILL;
			b[1] = 0;
			b[2] = 1;
			b[3] = 2; // Repair pill
		} else if (type == PILL && state > 16 && state < 32) {
			b[0] = PILL;
			b[1] = 16;
			b[2] = 1;
			b[3] = 2; // Repair pill
		} else if (type == PILL && state > 32 && state < 48) {
			b[0] = PILL;
			b[1] = 32;
			b[2] = 1;
			b[3] = 2; // Repair pill
		} else {
			b[0] = -1;
			b[1] = -2;
			b[2] = -2;
			b[3] = -2;
		}
		return b;
	}

	private int[] checkBuildMine(int gx, int gy) {
		int[] b = new int[4];
		// The tile keeps its current type with state 0, and slot 3 is -1.
		if (atype[gx][gy] == SWAMP) {
			b[0] = SWAMP;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else if (atype[gx][gy] == RUBBLE) {
			b[0] = RUBBLE;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else if (atype[gx][gy] == CRATER) {
			b[0] = CRATER;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else if (atype[gx][gy] == GRASS) {
			b[0] = GRASS;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else if (atype[gx][gy] == ROAD) {
			b[0] = ROAD;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else if (atype[gx][gy] == TREES) {
			b[0] = TREES;
			b[1] = 0;
			b[2] = 0;
			b[3] = -1;
		} else {
			b[0] = -1;
			// No mines allowed on any other terrain
			b[1] = -2;
			b[2] = -2;
			b[3] = -2;
		}
		return b;
	}

	public int[] checkBuild(int gx, int gy, int buildcount) {
		// Nothing to build
		int[] b = { -1, -2, -2, -2 };

		// buildcount 0 to 4 selects trees, road, wall, pill and mine; any other value shows a
		// message and returns the nothing-to-build array.
		if (buildcount == 0) {
			return checkBuildTree(gx, gy);
		} else if (buildcount == 1) {
			return checkBuildRoad(gx, gy);
		} else if (buildcount == 2) {
			return checkBuildWall(gx, gy);
		} else if (buildcount == 3) {
			return checkBuildPill(gx, gy);
		} else if (buildcount == 4) {
			return checkBuildMine(gx, gy);
		} else {
			display.displayMessage("Error: Build count out of range");
			return b;
		}
	}

	/* ----------------- Generic Stuff ------------------------ */

	public void tankBulletCheck(Bullet b) {
		// An inactive bullet is skipped; an active one stops on trees, walls, boats, mined sea, a
		// base in tile state 2 or a living pill, and flies on over anything else.
		if (!b.isActive()) {
			return;
		}
		int gx = (int) b.getGX();
		int gy = (int) b.getGY();
		if (atype[gx][gy] == TREES) {
			changeType(gx, gy, GRASS, 0);
			b.impact();
		} else if (atype[gx][gy] == WALL) {
			damageWall(gx, gy);
			b.impact();
		} else if (atype[gx][gy] == BOAT) {
			changeType(gx, gy, WATER, 0);
			b.impact();
		} else if (atype[gx][gy] == MINE_SEA) {
			b.impact();
		} else if (atype[gx][gy] == BASE && astate[gx][gy] == 2) {
			damageBase(gx, gy);
			b.impact();
		} else if (atype[gx][gy] == PILL && astate[gx][gy] != 15
				&& astate[gx][gy] != 31 && astate[gx][gy] != 47) {
			damagePill(gx, gy);
			b.impact();
		}
	}

	public void pillBulletCheck(Bullet b) {
		// Same as tankBulletCheck except that mined sea and bases do not stop pill bullets.
		if (!b.isActive()) {
			return;
		}
		int gx = (int) b.getGX();
		int gy = (int) b.getGY();
		if (atype[gx][gy] == TREES) {
			changeType(gx, gy, GRASS, 0);
			b.impact();
		} else if (atype[gx][gy] == WALL) {
			damageWall(gx, gy);
			b.impact();
		} else if (atype[gx][gy] == BOAT) {
			changeType(gx, gy, WATER, 0);
			b.impact();
		} else if (atype[gx][gy] == PILL && astate[gx][gy] != 15
				&& astate[gx][gy] != 31 && astate[gx][gy] != 47) {
			damagePill(gx, gy);
			b.impact();
		}
	}

	public int findPill(int gx, int gy) { // Find pill in the array
		boolean found = false;
		int i;
		// Linear scan; the first pill whose integer position matches is returned, or -1.
		for (i = 0; i < pcount; i++) {
			if ((apills[i].getXAsInt() == gx) && (apills[i].getYAsInt() == gy)) {
				found = true;
				break;
			}
		}
		if (found) {
			return i;
		} else {
			return -1;
		}
	}

	private int findBase(int gx, int gy) { // Find base in the array
		boolean found = false;
		int i;
		// Linear scan over the loaded bases; -1 when no base sits on the tile.
		for (i = 0; i < bcount; i++) {
			if ((abases[i].getX() == gx) && (abases[i].getY() == gy)) {
				found = true;
				break;
			}
		}
		if (found) {
			return i;
		} else {
			return -1;
		}
	}

	// sets the terrain type at [x,y] to newtype
	public void changeType(int x, int y, int newtype, int newstate) {
		// newstate must be below the new type's state count. The new picture is drawn over the old
		// cell, and amine is left as it was.
		int pxx = x * 16; // In global pixel terms
		int pxy = y * 16;
		atype[x][y] = newtype;

		astate[x][y] = newstate;
		avmax[x][y] = t[newtype].vmax;
		aimpa[x][y] = t[newtype].impa[newstate];
		adeep[x][y] = t[newtype].deep;
		awet[x][y] = t[newtype].wet;
		algmi[x][y] = t[newtype].lgmi[newstate];
		mapGraphics.drawImage(t[newtype].image[newstate], pxx, pxy, null);
	}

	// Sets the state and redraws the tile, keeping its type
	private void changeState(int x, int y, int newstate) {
		int pxx = x * 16; // In global pixel terms
		int pxy = y * 16;
		int type = atype[x][y];

		// Only the per-state flags change, since speed, depth and wetness are per type.
		astate[x][y] = newstate;
		aimpa[x][y] = t[type].impa[newstate];
		algmi[x][y] = t[type].lgmi[newstate];
		mapGraphics.drawImage(t[type].image[newstate], pxx, pxy, null);
	}

	private void damageWall(int gx, int gy) {
		int type = atype[gx][gy];
		int state = astate[gx][gy];
		if (type != WALL) {
			display.displayMessage("Error: Tried to damage non-existant wall");
		} else if (state < 4) {
			changeState(gx, gy, state + 1);
		} else {
			changeType(gx, gy, RUBBLE, 0);
		}
	}

	private void damageBase(int gx, int gy) {
		int type = atype[gx][gy];
		int state = astate[gx][gy];
		if (type != BASE || state != 2) {
			display
					.displayMessage("Error: Tried to damage non-existant or friendly base");
		} else {
			int i = findBase(gx, gy);
			if (i == -1) {
				display.displayMessage("Error: Base not found in base array");
			} else {
				// Only when the Base object reports true does the tile move to state 3, which
				// getEvent can capture again.
				if (abases[i].damageBase()) {
					// delapidate that base
					changeState(gx, gy, 3);
				}
			}
		}
	}

	private void damagePill(int gx, int gy) {
		int type = atype[gx][gy];
		int state = astate[gx][gy];
		if (type != PILL || state == 15 || state == 31 || state == 47) {
			display
					.displayMessage("Error: Tried to damage non-existant or dead pill");
		} else {
			int i = findPill(gx, gy);
			if (i == -1) {
				display.displayMessage("Error: Pill not found in pill array");
			} else {
				// A kill is counted only when the pill's status is 0 at the time the hit finishes
				// it.
				if (apills[i].damagePill() && apills[i].getStatus() == 0) {
					// Kill the Pillbox
					Player.addPillKill();
				}
				// The tile state rises on every hit, so the picture tracks damage even when no
				// kill is counted.
				changeState(gx, gy, state + 1);
			}
		}
	}

	public Pillbox getPill(int index) {
		return apills[index];
	}

	public void updatePillsAndBases(Tank1 tank) {
		// Every pillbox and base is updated each call, in array order.
		for (Pillbox pill : apills) {
			pill.updatePillbox(tank);
		}
		for (Base base : abases) {
			base.updateBase();
		}
	}

	public BufferedImage getMap(int pix, int piy) {
		// getSubimage shares data with mapImage, so later tile redraws show in the returned view;
		// the 240 by 240 region starting at (pix, piy) must lie inside the map image.
		mapPiece = mapImage.getSubimage(pix, piy, SCREEN_WIDTH, SCREEN_HEIGHT);
		return mapPiece;
	}

	private Image loadImage(String file) {
		// Return an image
		// 1. try to read from file in working directory
		ImageIcon icon = new ImageIcon(file);
		if ((icon == null)
				|| (icon.getImageLoadStatus() != MediaTracker.COMPLETE)) {
			// 2. try to read from URL
			try {
				URL url = new URL(file);
				icon = new ImageIcon(url);
			} catch (Exception e) { /* not a url */}
		}

		// 3. try to read from file in Class directory
		if ((icon == null)
				|| (icon.getImageLoadStatus() != MediaTracker.COMPLETE)) {
			URL url = Map.class.getResource(file);
			if (url == null) {
				// Only when all three sources fail is the missing image reported, by throwing.
				throw new RuntimeException("image " + file + " not found");
			}
			icon = new ImageIcon(url);
		}

		return icon.getImage();
	}

	public static void main(String[] args) {

	}

}
