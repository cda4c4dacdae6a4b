// Stand-in for the referral service (pfm.service.example /api/v1/users/count-referral): the users
// who signed up with the caller's referral code, the points they earned the caller
// (data/referral.json: points per referral) and a voucher for each charge of the data file that
// those points reach.
const express = require('express');
const state = require('../state');
const {pointsPerReferral, charges} = require('../data/referral.json');

const router = express.Router();

router.get('/api/v1/users/count-referral', state.signedIn, (req, res) => {
  const referrals = state.users.filter(u => u.referredBy && u.referredBy === req.user.referralCode)
      .sort((a, b) => a.createdAt - b.createdAt);
  const points = referrals.length * pointsPerReferral;
  const chargeVouchers = charges.filter(charge => charge.points <= points).map(charge => {
    const target = Math.ceil(charge.points / pointsPerReferral);
    const generateDate = referrals[target - 1].createdAt;
    return {
      charge,
      chargeType: 1,
      discountCode: req.user.referralCode + '-' + charge.id,
      discountEndDate: generateDate + charge.age * 24 * 3600 * 1000,
      generateDate,
      targetRefferalVoucher: target,
      usedReferralVoucher: 0,
    };
  });
  res.json({error: false, result: {countReferrals: referrals.length, referralsPoints: points, chargeVouchers}});
});

module.exports = {host: 'pfm.service.example', router};
