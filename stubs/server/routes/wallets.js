// Stand-in for the wallet-sharing service (pfm.service.example /api/v1): a wallet's owner shares
// it by phone number and access level, lists and revokes its participants; a participant leaves
// it; the user's name, which participants see, is set by profiles/update-name. The shares are
// state.shares; a shared wallet's id is a sync channel of its owner and its participants, and its
// Wallet document on the sync server carries the participants (Participators) as a new revision.
const express = require('express');
const state = require('../state');
const {db} = require('./sync');
const {users, shares, signedIn, json} = state;

const router = express.Router();

function fail(res, message) {
  res.status(500).json({error: true, message});
}

// Writes the share's participants into the wallet's document on the sync server, if it is there.
async function writeParticipators(share) {
  const wallet = await db.get(share.walletId).catch(() => null);
  if (wallet) {
    await db.put(Object.assign(wallet, {Participators: share.participants, UpdatedAt: Date.now()}));
  }
}

// A number not yet signed up gets its account now: signing in with that number later reaches it.
router.post('/api/v1/wallets/share', signedIn, json, state.handler(async (req, res) => {
  const {phoneNumber, walletId, accessLevel, name} = req.body;
  if (!walletId || !/^\d{6,15}$/.test(phoneNumber || '') || !['RW', 'R'].includes(accessLevel)) {
    return fail(res, 'incorrect phonenumber, wallet or access level');
  }
  const share = shares.get(walletId) || {walletId, owner: req.user.userId, participants: []};
  if (share.owner !== req.user.userId) {
    return fail(res, 'only the wallet owner can share it');
  }
  if (phoneNumber === req.user.phoneNumber || share.participants.some(p => p.phoneNumber === phoneNumber)) {
    return fail(res, 'participator already exists');
  }
  const user = users.find(u => u.phoneNumber === phoneNumber) || state.newUser({phoneNumber});
  const participant = {userId: user.userId, phoneNumber, name: name || user.name, accessLevel};
  share.participants.push(participant);
  shares.set(walletId, share);
  await writeParticipators(share);
  res.json({error: false, result: participant});
}));

// The owner removes a participant; a participant removes themselves (leaves the wallet).
router.post('/api/v1/wallets/revoke-share', signedIn, json, state.handler(async (req, res) => {
  const {walletId, userId} = req.body;
  const share = shares.get(walletId);
  const index = share ? share.participants.findIndex(p => p.userId === userId) : -1;
  if (index < 0) {
    return fail(res, 'participator not found');
  }
  if (share.owner !== req.user.userId && userId !== req.user.userId) {
    return fail(res, 'only the wallet owner can revoke a share');
  }
  share.participants.splice(index, 1);
  await writeParticipators(share);
  res.json({error: false, result: 'successful.'});
}));

router.get('/api/v1/wallets/show', signedIn, (req, res) => {
  const walletId = state.rawQuery(req).walletId || '';
  const share = shares.get(walletId) || {walletId, owner: req.user.userId, participants: []};
  if (share.owner !== req.user.userId && !share.participants.some(p => p.userId === req.user.userId)) {
    return fail(res, 'wallet not shared with you');
  }
  res.json({error: false, result: {_id: walletId, Owner: share.owner, Participators: share.participants}});
});

router.post('/api/v1/profiles/update-name', signedIn, json, (req, res) => {
  req.user.name = req.body.name || '';
  res.json({error: false, result: 'successful.'});
});

// The wallets the user owns and shares, and those shared with them, are their sync channels.
state.channelSources.push(user => [...shares.values()]
    .filter(share => share.owner === user.userId || share.participants.some(p => p.userId === user.userId))
    .map(share => share.walletId));

module.exports = {host: 'pfm.service.example', router};
