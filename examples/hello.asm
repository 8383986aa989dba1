// Prints HELLO on the screen of a C64; RUN starts it.
.segmentdef Code [start=$0810, outPrg="hello.prg", modify="BasicUpstart", marg1=$0810]
.segment Code
start:  ldx #0
!loop:  lda text,x
        beq !done+
        sta $0400,x
        inx
        bne !loop-
!done:  rts
text:   .byte 8, 5, 12, 12, 15, 0
