/*
 * Rejects a message to a receiver who was accepted less than intervalDuration seconds ago. Each
 * accepted receiver is queued as a Cell holding its expiry time. Every check first drops expired
 * cells from the head of the queue, then rejects the message if a cell with the same phone number
 * is still present, and otherwise queues a new one. check is synchronized so the purge, lookup and
 * add happen as one step.
 */
package com.zenrora.sms.check;

import com.zenrora.sms.Sms;

import java.io.IOException;
import java.util.Scanner;
import java.util.concurrent.ConcurrentLinkedQueue;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class IntervalCooler implements Checker {

	private static final Logger log = LoggerFactory.getLogger(IntervalCooler.class);

	private int intervalDuration;
	private ConcurrentLinkedQueue<Cell> store;

	/**
	 * Console harness with a 10-second window: inputs 1 to 4 check fixed receivers, 0 ends the
	 * loop, and a rejected check throws out of main.
	 */
	public static void main(String[] args) throws IOException, SmsCheckException {
		IntervalCooler cooler = new IntervalCooler();
		cooler.setIntervalDuration(10);

		Scanner sc = new Scanner(System.in);
		int n;
		Sms sms = null;
		while ((n = sc.nextInt()) != 0) {
			System.out.println("input: " + n);
			switch (n) {
			case 1:
				sms = new Sms();
				sms.setReceiver("111");
				cooler.check(sms);
				break;
			case 2:
				sms = new Sms();
				sms.setReceiver("222");
				cooler.check(sms);
				break;
			case 3:
				sms = new Sms();
				sms.setReceiver("333");
				cooler.check(sms);
				break;
			case 4:
				sms = new Sms();
				sms.setReceiver("444");
				cooler.check(sms);
				break;
			default:
				break;
			}
		}
		System.out.println("out of cycle");
	}

	public IntervalCooler() {
		intervalDuration = 60;
		store = new ConcurrentLinkedQueue<Cell>();
	}

	@Override
	public synchronized void check(Sms sms) throws SmsCheckException {
		// remove the expired cells
		refreshStore();

		// Example: with the default of 60 and a current time of T ms, the cell expires at T +
		// 60000.
		long expire = System.currentTimeMillis() + (intervalDuration * 1000);
		Cell cell = new Cell(sms.getReceiver(), expire);

		// Cell.equals compares only phone numbers, so the expiry is ignored here, and any match
		// left after refreshStore is still cooling.
		if (store.contains(cell)) {
			log.debug("{} cell 尚在冻结期, 否决", cell.phoneNo);
			throw new SmsCheckException("号码尚在冻结期, 现在无法发送短信");
		}

		log.debug("{} 加入到冻结容器", cell);
		store.add(cell);
	}

	private void refreshStore() {
		long now = System.currentTimeMillis();
		Cell cell = store.peek();
		// Stops at the first unexpired head, so this relies on cells being queued in expiry order,
		// which holds while intervalDuration stays the same.
		while (null != cell && cell.getExpired() <= now) {
			log.debug("{} 冻结期满, 恢复发送能力", cell.phoneNo);
			store.poll();
			
			cell = store.peek();
		}
	}

	static class Cell {
		private String phoneNo;
		private long expired;

		public Cell(String phoneNo, long expired) {
			this.phoneNo = phoneNo;
			this.expired = expired;
		}

		@Override
		public boolean equals(Object o) {
			if (this == o)
				return true;
			if (o == null || getClass() != o.getClass())
				return false;
			Cell cell = (Cell) o;
			return phoneNo.equals(cell.phoneNo);
		}

		@Override
		public String toString() {
			return phoneNo;
		}

		public String getPhoneNo() {
			return phoneNo;
		}

		public long getExpired() {
			return expired;
		}

	}

	public void setIntervalDuration(int intervalDuration) {
		this.intervalDuration = intervalDuration;
	}

}
