/*
 * Checks that player records sort by name, with the capitalised "Bob" ahead of lowercase names as
 * in case-sensitive string order, and that a record keeps a new position once sorted.
 */
import static org.junit.Assert.assertEquals;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Test;

/**
 * A player's record.
 */
public class BoloRecordTest {

	private Bolo bolo(String name) {
		return new Bolo(name, 1, 2, 0, true, false, 0, 0, 0, 0, 0, null);
	}

	@Test
	public void recordsSortByNameAndKeepTheirNewPosition() {
		List<Bolo> bolos = new ArrayList<Bolo>();
		bolos.add(bolo("carol"));
		bolos.add(bolo("Bob"));
		bolos.add(bolo("alice"));
		Collections.sort(bolos);
		assertEquals("Bob", bolos.get(0).getName());
		assertEquals("alice", bolos.get(1).getName());
		assertEquals("carol", bolos.get(2).getName());
		// The record moved is the one sorted first.
		bolos.get(0).updatePosition(false, 5.5, 6.5, 1.0);
		assertEquals(5.5, bolos.get(0).getX(), 0);
		assertEquals(6.5, bolos.get(0).getY(), 0);
	}
}
