/**
 * Holds one player's bolo: its name, map position and heading, alive and allied flags, and score
 * counters. updatePosition replaces the alive flag, position and heading together in one call, and
 * compareTo orders bolos by their name string.
 */
public class Bolo implements Comparable<Bolo> {
	
	String playerid; //!< player name.
	double x,y,theta; //!< bolo position on map.
	boolean alive; //!< determines whether bolo is alive or not.
	boolean allied;  //!< determines whether bolo is allied.
	int kills,deaths,bases,builtpills,carriedpills;
	Player player;

	
	
/**
 * Creates a bolo with the given name, position, state and statistics.
 */
	public Bolo(String playerid, double x, double y, double theta, boolean alive, boolean allied,
			int kills, int deaths, int bases, int builtpills, int carriedpills, Player player){
		this.playerid = playerid;
		this.alive = alive;
		this.allied = allied;
		this.x = x;
		this.y = y;
		this.theta = theta;	
		this.kills = kills;
		this.deaths = deaths;
	    this.bases = bases;
	    this.builtpills = builtpills;
		this.carriedpills=carriedpills;
		this.player = player;
	}

	public void updatePosition(boolean alivenow, double newx, double newy, double newtheta){
		this.alive = alivenow;
		this.x = newx;
		this.y = newy;
		this.theta = newtheta;
	}
	public double getX(){
		return this.x;
	}
	public double getY(){
		return this.y;
	}
	public double getTheta(){
		return this.theta;
	}
	public String getName(){
		return this.playerid;
	}
	/**
	 * Orders by playerid with String.compareTo, so the ordering is case-sensitive and a null name
	 * on either side throws NullPointerException.
	 */
	public int compareTo(Bolo that){
		return this.playerid.compareTo(that.getName());
		
	}
	/**
	 * The name is the compareTo key, so renaming a bolo held in a sorted collection can leave that
	 * collection out of order.
	 */
	public void changeName(String newname){
		this.playerid = newname;
	}
	public int getKills(){
		return this.kills;
	}
	public void addKill(){
		this.kills++;
	}
	public int getDeaths(){
		return this.deaths;
	}
	private void addDeath(){
		this.deaths++;
	}
	public boolean isAlive() {
		return alive;
	}
	public boolean isAllied() {
		return allied;
	}
	public void setAllied(boolean newallied) {
		this.allied = newallied;
	}

}
