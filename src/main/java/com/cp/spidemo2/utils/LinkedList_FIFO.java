package com.cp.spidemo2.utils;

import java.util.LinkedList;

/**
 * 先进先出队列
 */
public class LinkedList_FIFO<E> extends LinkedList<E> {
}
