/*
 * Round-trip tests for StringDecoder: the constructor fills the decoder's mask, xor and
 * permutation tables, encode applies decode's steps in reverse, and each test checks that decoding
 * an encoded string gives the same text back.
 */
package com.galdanix.dict.esitfl.free;

import static org.junit.Assert.assertEquals;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

import org.junit.Test;

public class StringDecoderTest {

	private final StringDecoder decoder = new StringDecoder();

	public StringDecoderTest() {
		// The fixed seed keeps all three tables, and so any failure, the same on every run.
		Random random = new Random(7);
		random.nextBytes(decoder.maskBytes);
		random.nextBytes(decoder.xorBytes);
		List<Integer> order = IntStream.range(0, 1024).boxed().collect(Collectors.toList());
		Collections.shuffle(order, random);
		for (int i = 0; i < 1024; i++) decoder.permutation[i] = order.get(i);
	}

	/** Does decode's steps backwards: chunks of 1000 bytes plus 24 filler, masks, swaps, xor. */
	private byte[] encode(String text) {
		byte[] plain = text.getBytes(StandardCharsets.UTF_8);
		// Ceiling division, so 2300 bytes gives 3 blocks and a 2372-byte buffer whose filler bytes
		// start as zero.
		int blocks = (plain.length + 999) / 1000;
		byte[] data = new byte[plain.length + 24 * blocks];
		for (int b = 0; b < blocks; b++) {
			int start = b * 1000;
			System.arraycopy(plain, start, data, b * 1024, Math.min(1000, plain.length - start));
		}
		// Byte i takes the table entry at (i + 1) % 1024.
		for (int i = 0; i < data.length; i++) data[i] ^= decoder.maskBytes[(i + 1) % 1024];
		for (int l = 0; l < data.length; l += 1024) {
			int k = Math.min(1024, data.length - l);
			// A short last block of k bytes keeps only permutation entries below k, so every swap
			// stays inside it.
			int[] swapIndices = Arrays.stream(decoder.permutation).filter(p -> p < k).toArray();
			for (int m = 1; m <= k; m++) {
				byte swap = data[l + m - 1];
				data[l + m - 1] = data[l + swapIndices[m - 1]];
				data[l + swapIndices[m - 1]] = swap;
			}
		}
		for (int i = 0; i < data.length; i++) data[i] ^= decoder.xorBytes[(i + 1) % 1024];
		return data;
	}

	@Test
	public void decodesShortTextWithNonAsciiLetters() {
		String text = "Añoranza, café y pingüino";
		assertEquals(text, decoder.decode(encode(text)));
	}

	@Test
	public void decodesTextOverSeveralBlocksWithShortLastOne() {
		StringBuilder text = new StringBuilder();
		// Stops past 2300 characters, giving a short third block.
		for (int i = 0; text.length() < 2300; i++) text.append("line ").append(i).append('\n');
		assertEquals(text.toString(), decoder.decode(encode(text.toString())));
	}
}
