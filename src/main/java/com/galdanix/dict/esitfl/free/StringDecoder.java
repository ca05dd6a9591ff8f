package com.galdanix.dict.esitfl.free;

import java.io.UnsupportedEncodingException;

public class StringDecoder {
	
	// Key tables: placeholders, the real values must be supplied
	byte[] maskBytes = new byte[1024];
	int[] permutation = new int[1024];
	byte[] xorBytes = new byte[1024];
	byte[] reserveBytes = new byte[24];

	/**
	 * Decodes an obfuscated byte array. The array is modified in place.
	 * 
	 * @param data the encoded byte array
	 * @return the decoded string
	 */
	public String decode(byte[] data) {
    	int byteCount = data.length;
    	int i;
    	byte swap = 0;
    	byte[] decodedBytes;
    	String result = "error while decoding";
    	
    	// Undo the second xor pass, keyed by xorBytes
    	i = 1;
    	while (i <= byteCount) {
    		int j = i; 
    		while (j >= 1024) j = j - 1024;
    		// Position i counts from 1, so data[0] takes xorBytes[1] and data[1023] wraps to
    		// xorBytes[0].
    		data[i - 1] = (byte)(data[i - 1] ^ xorBytes[j]);
    		i = i + 1;
    	}	    	
    	
    	// Undo the per-block byte scrambling, blocks of 1024 bytes
        final int blockSize = 1024;
    	int[] swapIndices = new int[blockSize];	
	    int k = 0;
	    int l = 0;
	    int m = 0;
	    while (l < byteCount) {
    	    k = byteCount - l;
	        if (k > blockSize) k = blockSize;
            i = 0;
            int j = 0;
            while (j <= blockSize - 1) {
                // Indices past the current block are dropped so a short last block works; exactly
                // k entries result only if permutation holds each value 0 to 1023 once.
                if (permutation[j] < k) {
                    swapIndices[i] = permutation[j];
                    i = i + 1;
                }
                j = j + 1;
            }
            m = k;
            // Swaps run from the block's last position down to its first; the order changes the
            // result.
            while (m - 1 >= 0) {
        	    i = (m - 1) + l;
            	swap = data[i];
            	data[i] = data[swapIndices[m - 1] + l];
            	data[swapIndices[m - 1] + l] = swap;
            	m = m - 1;	                    		
            }        	        
            l = l + blockSize;
	    }
    	   	
       	// Undo the first xor pass, keyed by maskBytes
    	i = 1;
    	while (i <= byteCount) {
    		int j = i; 
    		while (j >= 1024) j = j - 1024;
    		data[i - 1] = (byte)(data[i - 1] ^ maskBytes[j]);
    		i = i + 1;
    	}
    	

    	// Every block carries 24 trailing bytes that are not part of the text
    	i = 24 + 24 * ((byteCount - 1) / blockSize);
    
    	decodedBytes = new byte[byteCount - i];
        i = 0;
        k = 0;
    	while (k < byteCount) {
            l = k / blockSize * blockSize;
            m = byteCount - l;
            if (m > blockSize) m = blockSize;
    		// Skips the last 24 bytes of every block, including a short final one.
    		if (k < l + m - 24) {
    			decodedBytes[i] = data[k];
    			i = i + 1;
    		}
    		k = k + 1;
    	}
    	try {
			result = new String(decodedBytes, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return result;
		}
    	return result;
	}
}
