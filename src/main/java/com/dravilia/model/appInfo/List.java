/*
 * Singly linked list of Objects that tracks head, tail, element count and a cursor node. The
 * cursor is used for iteration: firstElement or lastElement place it, and getNext advances it.
 * addElement, both deletes, removeElement and indexOf also move it, while insertAtFront and insert
 * leave it where it is.
 */
package com.dravilia.model.appInfo;

/**
 * Nodes have no back link, so any step that needs a predecessor walks from firstNode.
 */
public class List {
	class ListNode {
		// ListNodes referenced to by the List class below
		Object data; // 指定数据域
		ListNode next; // 建立单链表

		ListNode(Object ob) {
			// constructors
			data = ob;
			next = null;
		}

		ListNode(Object item, ListNode nextNode) {
			this.data = item;
			this.next = nextNode;
		}
	}

	private int elementCount; // 链表元素的个数
	/**
	 * Cursor read and advanced by getNext; null when no element has been visited or the list was
	 * emptied.
	 */
	private ListNode currNode;// 迭代索引变量
	private ListNode lastNode, // 指向逻辑表尾结点的指针
			firstNode; // 指向逻辑表首结点的指针

	public List() {
		elementCount = 0;
		currNode = lastNode = firstNode = null;

	}// end of constructor

	/**
	 * Also sets lastNode when the list is empty, so an insert into an empty list leaves both ends
	 * on the single node.
	 */
	public void insertAtFront(Object insertItem) {
		if (firstNode == null)
			firstNode = lastNode = new ListNode(insertItem);
		else
			firstNode = new ListNode(insertItem, firstNode);
		elementCount++;

	}// end of insertAtFront

	/**
	 * 添加元素
	 * 
	 * @param obj
	 */
	public void addElement(Object obj) {
		// Appends in constant time through lastNode and moves the cursor onto the new tail.
		if (firstNode == null) {
			lastNode = new ListNode(obj);
			firstNode = lastNode;
			currNode = lastNode;
		} else {
			lastNode.next = new ListNode(obj);
			lastNode = lastNode.next;
			currNode = lastNode;
		}
		elementCount++;
	}

	public Object delFromFront() {
		Object removeItem = null;
		if (firstNode != null) {
			removeItem = firstNode.data; // 返回首结点的数据域
			// ListNode does not override equals, so this is an identity test that is true only
			// when head and tail are the same node.
			if (firstNode.equals(lastNode)) // 如果仅含一个结点
				lastNode = firstNode = null;
			else
				// 如果表中含多个结点
				firstNode = firstNode.next; // 把指向链表首部的指针指向下一结点
			elementCount--;
			// 重新把当前对象置为首结点
			currNode = firstNode;
		}
		return removeItem; // 用首结点中的对象内容返回 ListNode 中的数据
	}// end of delFromFront

	/**
	 * Returns null on an empty list; otherwise walks to the node before the tail, which becomes
	 * the new tail and the cursor.
	 */
	public Object delFromBack() {
		Object removeItem = null;
		ListNode movePoObject = null;
		if (firstNode != null) {
			removeItem = lastNode.data;
			if (!firstNode.equals(lastNode)) // 表中最少有两个结点
			{
				movePoObject = firstNode;
				while (movePoObject.next != lastNode)
					movePoObject = movePoObject.next;

				lastNode = movePoObject;
				movePoObject.next = null;
				currNode = lastNode;
			} else {
				lastNode = firstNode = null;
				currNode = null;
			}
			elementCount--;
		}
		return removeItem;
	}// end of delFromBack()

	public boolean isEmpty() {
		if (firstNode == null)
			return true;
		else
			return false;
	}// end of isEmpty

	public void removeAllElements() {
		while (firstNode != null)
			delFromFront();
		elementCount = 0;
	}

	// 返回表的最后一个元素
	public Object lastElement() {
		if (lastNode == null)
			return null;
		currNode = lastNode;
		return currNode.data;
	}

	// 返回表中的第一个元素
	public Object firstElement() {
		if (firstNode == null)
			return null;
		currNode = firstNode;
		return currNode.data;
	}

	// 迭代链表中的每一个元素
	public Object getNext() {
		// For example, with a and b in the list, firstElement() returns a, getNext() returns b,
		// and the next getNext() returns null at the tail.
		if (firstNode == null) {
			return null;
		}

		else if (currNode == null || currNode.next == null) {
			return null;
		} else {
			currNode = currNode.next;
			return currNode.data;
		}
	}

	/**
	 * 删除按指定值删除元素，如果存在则返回true,删除成功
	 * 
	 * @param obj
	 * @return
	 */
	public boolean removeElement(Object obj) {
		boolean ret = false;
		if (firstNode == null)
			return ret;
		ListNode tmpListNode = currNode;// 存放当前元素节点位置
		ListNode pNode = firstNode;
		// obj must be non-null because its equals is called; only the first match is removed.
		if ((obj.equals(pNode.data))) {
			if (firstNode.equals(lastNode)) // 如果仅含一个结点
				lastNode = firstNode = null;
			else
				// 如果表中含多个结点
				firstNode = firstNode.next; // 把指向链表首部的指针指向下一结点
			// 重新把当前对象置为首结点
			currNode = firstNode;
			ret = true;
		} else {
			while (pNode != null && pNode.next != null) {
				if (obj.equals(pNode.next.data)) {
					// 删除的是尾结点时，更新尾指针
					if (pNode.next == lastNode) {
						lastNode = pNode;
					}
					// 删除
					pNode.next = pNode.next.next;
					ret = true;
					break;
				}
				pNode = pNode.next;

			}
			// After a removal the cursor rests on the removed node's predecessor; if nothing
			// matched, the saved cursor is restored.
			if (ret) {
				currNode = pNode;
			} else {
				currNode = tmpListNode;

			}
		}
		if (ret) {
			elementCount--;
		}
		return ret;
	}

	/**
	 * 根据元素的值返回该值在队列中的下表
	 * 
	 * @param data
	 * @return
	 */
	public int indexOf(Object data) {
		// For example, with x, y and z in the list, indexOf(y) steps from x with i = 0, matches y
		// and returns 1; with no match the cursor ends null and -1 is returned. Stored elements
		// must be non-null.
		if (firstNode == null)
			return -1;
		else {
			int i = -1;

			currNode = firstNode;
			while (currNode != null) {
				if (currNode.data.equals(data)) {
					i++;
					break;
				} else {
					currNode = currNode.next;
					i++;
				}

			}
			if (currNode == null) {
				i = -1;
			}
			return i;
		}
	}

	/**
	 * Walks tmp to the node at index - 1. With two elements, index 2 appends and updates lastNode,
	 * index 3 runs tmp off the end and inserts nothing, and an empty list takes any index as its
	 * head.
	 */
	public void insert(Object data, int index) {
		int k = 0;
		ListNode tmp = firstNode;// tmp指向当前节点

		while (tmp != null && k < index - 1) {
			tmp = tmp.next;
			k++;
		}

		// An index beyond the end leaves this branch empty, so the element count does not change.
		if (tmp == null && (firstNode != null)) {// 若不是空链表且位置不合适
		} else {
			ListNode newNode = new ListNode(data);
			if (firstNode == null || index == 0) {// 链表空或插入到表头
				newNode.next = firstNode;
				if (firstNode == null) {
					lastNode = newNode; // 空表时才修改lastNode
				}
				firstNode = newNode;
			} else {
				newNode.next = tmp.next;
				if (tmp.next == null) {
					lastNode = newNode;
				}
				tmp.next = newNode;
			}
			elementCount++;
		}
	}

}
