public class Base {
	
	private int gx;							//!<Base X position on map
	private int gy;							//!<Base Y position on map
	private int status;						//!<1 for Team 1, -1 for Team2, 0 for neutral
	private int shields;					//! Shield Count
	private int mines;						//! Mine Count	
	private int ammo;						//! Ammo Count
	//The base sends +1 to refill status per 5 ticks
	private final int maxshields = 18;		//! Maximum shield stockpile
	private final int maxmines = 90;			//! Maximum mine stockpile
	private final int maxammo = 90;			//! Maximum ammo stockpile

	private int reuptimer;					//! Time before base resupplies
	private final int reuptimermax = 300;	//! Ticks between resupplies
	private int shieldtimer;						//!Time before a shield refills a tank
	private final int shieldtimermax = 20;	//Ticks between shield refills
	private int loadtimer;					//!Time before a base can refill ammo/mines
	private final int loadtimermax = 5;		//!Ticks between ammo/mine refills
	/*!<Constructor for a new base
	 * \param x X position on map 
	 * \param y Y position on map
	 * \param status 1 for Team 1, -1 for Team 2, 0 for neutral
	 */
	public Base(int x, int y, int status){ 		
		this.gx = x;
		this.gy = y;
		this.status = status;
		// The starting stock equals the maxima that updateBase refills up to: 18 shields, 90
		// mines, 90 ammo.
		shields = maxshields;
		mines = maxmines;
		ammo = maxammo;
		
		// The first resupply comes after 300 updateBase calls. loadtimer starts at 0, so the first
		// ammo or mine load in refillTank is immediate.
		reuptimer = reuptimermax;
		shieldtimer = shieldtimermax;
		}
	
	/*!<Retutns the X coord of base
	 * \return X coord
	 */
	public int getX(){
		return gx;
	}
	
	/*!<Retutns the Y coord of base
	 * \return Y coord
	 */
	public int getY(){
		return gy;
	}
	
	/*!<Returns the status of the base
	 * \return Status. 1 for Team 1, -1 for Team 2, 0 for neutral
	 */
	public int getStatus(){
		return status;
	}
	
	/*!<Sets base status.
	 * \param newstatus 1 for Team 1, -1 for Team 2, 0 for neutral
	 */
	public void setStatus(int newstatus){
		this.status = newstatus;
	}
	
	
	/*!<Returns # of shields Base has in reserve
	 * \return  # of shields
	 */
	public int getShields(){
		return shields;
	}
	
	/*!<Returns # of Ammo Base has in reserve
	 * \return  # of ammo
	 */
	public int getAmmo(){
		return ammo;
	}
	
	/*!<Returns # of Mines Base has in reserve
	 * \return  # of mines
	 */
	public int getMines(){
		return mines;
	}
	
	/*!<Call when a shield is added to a tank
	 * \return  boolean successful reload or not
	 */
	public boolean takeShields() {
		if (shields>0) {
			shields--;
			return true;
		}		
		return false;
	}
	
	/*!<Call when ammo is given to a tank
	 * \return  boolean successful reload or not
	 */	
	public boolean takeAmmo() {
		if (ammo>0) {
			ammo--;
			return true;
		}
		return false;
	}
	
	/*!<Call when mine is given to a tank
	 * \return  boolean successful reload or not
	 */
	public boolean takeMines() {
		if (mines>0) {
			mines--;
			return true;
		}
		return false;
	}
	
	/*!<Call when base is damaged by a shell	 * 
	 * \return  boolean true if base is destroyed
	 */	
	public boolean damageBase() {
		// A hit that finds 1 shield or fewer destroys the base. A hit it survives costs 1 shield
		// plus up to 5 ammo and 5 mines, never going below 0.
		if (shields>1) {
			shields--;
			for (int i=0;i<5;i++) {
				if (ammo>0)	ammo--;
				if (mines>0) mines--;
			}
			return false;
		}
		else{
			shields = 0;
			ammo = 0; 
			mines = 0;
			// After destruction the resupply countdown restarts from a full 300.
			reuptimer = reuptimermax;
			return true;
		}
	}
	
	/*!<Decrements counters and refills ammo, mines and shields
	 * 
	 */
	public void updateBase() {
		// Every 300th call adds 1 shield (up to 18) and 5 ammo and 5 mines (up to 90 each). For
		// example, an empty base needs 18 × 300 = 5400 calls to regain all its shields.
		reuptimer--;
		if (reuptimer<=0) {
			if (shields<maxshields) shields++;
			for (int i=0;i<5;i++) {
				if (ammo<maxammo) ammo++;
				if (mines<maxmines) mines++;
			}
			reuptimer = reuptimermax;
		}
	}
	
	/*!<Refills a tank. Decrements counters. Checks tank if it is full of shields, ammo
	 * and mines. Call for every tank at the base
	 */
	public void refillTank(Tank1 tank) {
		// Priority is health first, then ammo, then mines. Mines load only when the tank's ammo is
		// full or the base has no ammo. Ammo and mines share loadtimer, so the pair together gets
		// one unit per 6 calls.
		if (tank.healthFull() || shields<=0) {
			if (tank.ammoFull() || ammo <=0) {
				if (tank.minesFull() && mines <= 0) {
					return;
				}
				if (!tank.minesFull() && mines > 0){
					if (loadtimer<=0){
						tank.addMines();
						mines--;
						loadtimer = loadtimermax;
						return;
					}
					else{
						loadtimer--;
						return;
					}
				}
			}		
			if (!tank.ammoFull() && ammo > 0) {
				if (loadtimer<=0) {
					tank.addAmmo();
					ammo--;
					loadtimer = loadtimermax;
					return;
				}
				else {
					loadtimer--;
					return;
				}
			}
		}
		else {
			// One shield is given per 21 calls: the timer counts 20 down to 0, then the next call
			// gives it. Reaching here implies shields > 0, so the count never goes negative.
			if (shieldtimer <=0){
				tank.addHealth();
				shields--;
				shieldtimer = shieldtimermax;
				return;
			}
			else 
			{
				shieldtimer--;
				return;
			}
		}
						
	}
}
